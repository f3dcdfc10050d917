/*
 * Builds a fixed-width text document with CRLF line breaks, about 80 columns wide, for printing a
 * sales invoice, credit note or pre-sales order. buildReport is the entry point: it stores the
 * context and report type, takes the item list as given or loads it through loadItems, and picks
 * the title and payment labels from the header map and the first item's transaction type. It then
 * looks up ship-to lines and calls writeHeader and writeItemTable, which appends the text from
 * buildItemLines. The methods share state through instance fields: writeHeader sets balanceDue,
 * and buildReport sets netTotal and creditNote before buildItemLines reads them. Each method logs
 * its own exceptions and keeps the text built so far, and lastReport keeps the builder for
 * getPendingCount.
 */
package app.report;

import android.database.Cursor;

import androidx.coordinatorlayout.widget.h_2;
import androidx.fragment.app.FragmentActivity;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.model.ShipToAddress;
import app.print.DbCommon;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class InvoiceReport {
    /**
     * Set by buildReport. loadItems reads the English language label from it and buildItemLines
     * reads the closing note text, so both need it set first.
     */
    public FragmentActivity context = null;
    /**
     * Created anew on each buildReport call. It supplies tax descriptions and percentages, the
     * ship-to address and the cursor of stored transaction lines.
     */
    public PrintDataQuery dataAccess;
    /**
     * Printed centred as the first header line only when no division code is set; otherwise
     * writeHeader replaces it with the division description.
     */
    public String companyName = "EXAMPLE TRADING COMPANY";
    /**
     * writeHeader appends "TIN:" and the sales tax number to this field in place, so each further
     * header built by the same instance in that branch adds another copy.
     */
    public String companyAddress = "Example City. ";
    /**
     * Either the list handed to buildReport or the one filled by loadItems. buildItemLines may
     * sort and reverse this field in place.
     */
    public ArrayList items;
    /**
     * Stays null unless the header carries a ship-to code. writeHeader prints each entry on its
     * own line, the first prefixed with "Ship To:".
     */
    public ArrayList shipToLines;
    /**
     * The value 2 selects the invoice and credit-note titles in buildReport and adds trailing
     * blank lines after a positive total in buildItemLines. A value equal to AppHelper.printMode
     * selects the pre-sales titles.
     */
    public int reportType;
    /**
     * documentTitle, paymentType and noteLabel stay empty unless buildReport's branches fill them.
     * writeHeader centres each one, and prints noteLabel only when it is not blank.
     */
    public String documentTitle = "";
    public String paymentType = "";
    public String noteLabel = "";
    public String shipToCode = null;

    /**
     * Per-line value from getRate. It fills the column headed "VAT %" and keys the tax breakup.
     * For a non-taxable customer it is set to zero only after the breakup has been summed.
     */
    public double rate;
    /**
     * Reset to zero at the start of each buildItemLines call, and summed only in quantity mode 0.
     */
    public double totalQuantity;
    /**
     * Sum of quantity times unit VAT over lines that are not free; printed on the Sub Total row.
     */
    public double totalVat;
    /**
     * Holds getVatPercent for the current line, or zero for a free line; it fills the column
     * headed "Rate".
     */
    public double vatPercent;
    /**
     * Sum of lineAmount over every line, free ones included; printed after the "Total VAT" label.
     */
    public double totalAmount;
    /**
     * Read from the header's BalanceDueAmount in writeHeader and printed as the Total Invoice
     * Value, so writeHeader must run before buildItemLines.
     */
    public double balanceDue;
    /**
     * Quantity times unit price for the current line. It is printed under "VAT Amt" and added into
     * the tax breakup for its rate.
     */
    public double lineAmount;
    public double vatAmount;
    /**
     * Like totalVat and totalAmount, this sum is not reset by buildItemLines, so a second call on
     * the same instance starts from the earlier totals.
     */
    public double subTotal;
    /**
     * Net amount minus quantity times unit price. For example, a net of 105 with quantity 2 at 50
     * gives 5, printed as the line total.
     */
    public double lineTotal;
    public String barCode;
    public String itemCode;
    public String itemDescription;
    public String uom;
    /**
     * Set true only in buildReport, for report type 2 with a negative netTotal; no shown code sets
     * it back. It selects the "CN Number" label and the return note text.
     */
    public boolean creditNote = false;
    /**
     * Header value stored under "TotalQuantity", kept as text. Its sign chooses credit note versus
     * invoice. buildItemLines parses it, so a null here sends that call into its catch.
     */
    public String netTotal;

    /**
     * Renders two text lines per order line, then the totals, tax breakup, signature block and
     * closing note, and returns all of it as one string. On an exception it logs and returns what
     * was built so far. The column order of the second line matches the headings that
     * writeItemTable prints just before it.
     */
    public final String buildItemLines(ArrayList orderLines) {
        String lineText = "";
        HashMap<Double, Double> taxRateAmounts;
        HashMap<Double, String> taxDescriptions;
        String vatPercentText;
        String vatAmountText;
        String vatValueText;
        String lineTotalText;

        try {
            taxRateAmounts = new HashMap<>();
            taxDescriptions = new HashMap<>();
            // totalQuantity and the integer quantity sum start at zero here; the other running
            // totals are fields that keep their previous values.
            totalQuantity = 0;
            int totalQuantityAsInt = 0;
            double itemQty = 0.0d;
            int itemQtyAsInt = 0;

            // The sort works on the items field, not on the orderLines argument, so it changes the
            // printed order only when both are the same list, as when writeItemTable passes
            // this.items. Sorting with h_2(17) and then reversing gives the opposite of that
            // comparator's order.
            if (LocationSettings.getSortDirection() == 1) {
                Collections.sort(items, new h_2(17));
                Collections.reverse(items);
            }

            for (int index = 0; index < orderLines.size(); ++index) {
                OrderLine2 orderLine = (OrderLine2) orderLines.get(index);

                itemCode = orderLine.getItemCode();
                itemDescription = orderLine.getItemDescription();
                barCode = orderLine.getEanNumber();

                rate = orderLine.getRate();

                // Quantity mode 0 keeps fractional quantities; any other mode truncates toward
                // zero. Quantity 2.7 at unit price 10 gives 27.0 in mode 0 but 2 × 10 = 20
                // otherwise.
                if (LocationSettings.getQuantityMode() == 0) {
                    itemQty = orderLine.getQuantity();
                    lineAmount = itemQty * orderLine.getUnitPrice();
                } else {
                    itemQtyAsInt = (int) orderLine.getQuantity();
                    lineAmount = orderLine.getUnitPrice() * itemQtyAsInt;
                }

                // Added before the free-line check, so free lines count toward totalAmount too.
                totalAmount += lineAmount;

                uom = orderLine.getUom();

                // A free line shows a formatted zero VAT amount and adds nothing to totalVat,
                // subTotal or the tax breakup.
                if (orderLine.getFreeFlag() == 1) {
                    vatPercent = 0.0d;
                    vatAmount = 0.0d;
                    vatAmountText = AppUtils.formatDecimal(0.0d);
                } else {
                    vatPercent = orderLine.getVatPercent();

                    if (LocationSettings.getQuantityMode() == 0) {
                        itemQty = orderLine.getQuantity();
                        vatAmount = itemQty * orderLine.getUnitVat();
                    } else {
                        itemQtyAsInt = (int) orderLine.getQuantity();
                        vatAmount = orderLine.getUnitVat() * itemQtyAsInt;
                    }

                    totalVat += vatAmount;

                    vatAmountText = AppUtils.formatDecimal(vatAmount);
                }

                // A percentage promotion (type 2 with a positive percentage) replaces the VAT
                // amount text with the rounded percentage and a "%" sign, so that column shows the
                // discount instead.
                if (orderLine.getPromotionPercentage() > 0 && orderLine.getPromotionType() == 2) {
                    vatAmountText = AppUtils.roundDecimal(orderLine.getPromotionPercentage(), StartupLoader.getVersion()) + "%";
                }

                // lineTotal uses the same fractional or truncated quantity as lineAmount, so both
                // agree within a quantity mode.
                if (LocationSettings.getQuantityMode() == 0) {
                    totalQuantity += itemQty;
                    lineTotal = orderLine.getNetAmount() - itemQty * orderLine.getUnitPrice();
                } else {
                    totalQuantityAsInt += itemQtyAsInt;
                    lineTotal = orderLine.getNetAmount() - itemQtyAsInt * orderLine.getUnitPrice();
                }

                if (orderLine.getFreeFlag() != 1) {
                    subTotal += lineTotal;

                    // Sum the amounts per rate for the breakup printed below the items
                    if (taxRateAmounts.size() != 0) {
                        // rateIndex counts the keys visited. A matching rate gets lineAmount added
                        // and the scan stops. When the scan reaches the last key without a match,
                        // the new rate is added together with its tax description. For example, a
                        // rate-5 line of 100 seeds {5: 100}, and another rate-5 line of 40 makes
                        // it 140.
                        int rateIndex = 1;

                        for (Iterator iterator = taxRateAmounts.keySet().iterator(); iterator.hasNext(); ++rateIndex) {
                            Double rateKey = (Double) iterator.next();

                            // Comparing the Double key with the double rate unboxes the key, so
                            // numeric values are compared, not references.
                            if (rateKey == rate) {
                                taxRateAmounts.put(rateKey, (taxRateAmounts.get(rateKey)) + lineAmount);
                                break;
                            }

                            if (!taxRateAmounts.containsKey(rate) && rateIndex == taxRateAmounts.size()) {
                                taxRateAmounts.put(rate, lineAmount);
                                taxDescriptions.put(rate, dataAccess.getTaxDescription(orderLine.getTaxId()));
                            }
                        }
                    } else {
                        // The first non-free line seeds both maps; the description comes from
                        // dataAccess using the line's tax id.
                        taxRateAmounts.put(rate, lineAmount);
                        taxDescriptions.put(rate, dataAccess.getTaxDescription(orderLine.getTaxId()));
                    }
                }

                // Only the item code is normalised here; the barcode, description and unit go to
                // padString as read from the line.
                if (itemCode == null || itemCode.length() == 0) {
                    itemCode = "";
                }

                // The first line holds the 1-based serial number, code, barcode and description in
                // 3, 15, 15 and 44 columns with single spaces between them, matching the first
                // heading row.
                lineText = lineText + AppUtils.padString(String.valueOf(index + 1), 3, 'R') + AppUtils.spaces(1) + AppUtils.padString(itemCode, 15, 'R') + AppUtils.spaces(1) + AppUtils.padString(barCode, 15, 'R') + AppUtils.spaces(1) + AppUtils.padString(itemDescription, 44, 'R') + "\r\n";
                lineText = lineText + AppUtils.spaces(4) + AppUtils.padString(uom, 3, 'R') + AppUtils.spaces(1);

                // The quantity text is rounded and formatted with commas removed. formatDecimal
                // reformats it only when it has at most 7 characters and a whole part of at most 4
                // digits; larger quantities keep the comma-stripped form.
                if (LocationSettings.getQuantityMode() == 0) {
                    vatValueText = AppUtils.formatDecimal(AppUtils.roundDecimal(itemQty, StartupLoader.getVersion())).replace(",", "");
                    int quantityWhole = (int) Math.floor(Double.parseDouble(vatValueText));

                    if (vatValueText.length() <= 7 && String.valueOf(quantityWhole).length() <= 4) {
                        vatValueText = AppUtils.formatDecimal(Double.parseDouble(vatValueText));
                    }
                } else {
                    vatValueText = String.valueOf(itemQtyAsInt);
                }

                lineText = lineText + AppUtils.padString(String.valueOf(vatValueText), 10, 'L') + AppUtils.spaces(1);

                // The value for the Rate column follows the same rule with limits of 6 characters
                // and 3 whole digits; a free line prints "FOC" there instead.
                double roundedVatPercent = AppUtils.roundDecimal(vatPercent, StartupLoader.getVersion());
                double roundedLineTotal = AppUtils.roundDecimal(lineTotal, StartupLoader.getVersion());
                vatPercentText = String.valueOf(roundedVatPercent).replace(",", "");
                int vatPercentWhole = (int) Math.floor(roundedVatPercent);

                if (vatPercentText.length() <= 6 && String.valueOf(vatPercentWhole).length() <= 3) {
                    vatPercentText = AppUtils.formatDecimal(roundedVatPercent).replace(",", "");
                }

                if (orderLine.getFreeFlag() == 1) {
                    lineText = lineText + AppUtils.padString("FOC", 9, 'L') + AppUtils.spaces(1);
                } else {
                    lineText = lineText + AppUtils.padString(vatPercentText, 9, 'L') + AppUtils.spaces(1);
                }

                // A free line prints a fixed 0.00 line total. Other lines are reformatted only
                // within 9 characters and 6 whole digits.
                if (orderLine.getFreeFlag() == 1) {
                    lineTotalText = "0.00";
                } else {
                    lineTotalText = String.valueOf(AppUtils.roundDecimal(roundedLineTotal, StartupLoader.getVersion())).replace(",", "");
                    int lineTotalWhole = (int) Math.floor(AppUtils.roundDecimal(roundedLineTotal, StartupLoader.getVersion()));

                    if (lineTotalText.length() <= 9 && String.valueOf(lineTotalWhole).length() <= 6) {
                        lineTotalText = AppUtils.formatDecimal(AppUtils.roundDecimal(roundedLineTotal, StartupLoader.getVersion())).replace(",", "");
                    }
                }

                // This zeroing comes after rate and lineAmount were added to totalAmount and the
                // breakup map, so only this line's printed rate and amount change. For a
                // non-taxable customer the breakup text is replaced after the loop.
                if (CustomerData.getIsTaxable() == 0) {
                    rate = 0.0D;
                    lineAmount = 0.0D;
                }

                // In MODE_NO_DISCOUNT the 9-column slot under the blank DISC heading stays empty.
                if (LocationSettings.getCompanyMode().equalsIgnoreCase(AppConstants.MODE_NO_DISCOUNT)) {
                    lineText = lineText + AppUtils.padString("", 9, 'L');
                } else {
                    lineText = lineText + AppUtils.padString(vatAmountText, 9, 'L');
                }

                // The remaining columns are the rate in 10, the rounded lineAmount in 13 and the
                // line total in 15, each padded on the left.
                lineText = lineText + AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimal(rate), 10, 'L') + AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(lineAmount, StartupLoader.getVersion())), 13, 'L') + AppUtils.spaces(1) + AppUtils.padString(lineTotalText, 15, 'L') + "\r\n";
            }

            lineText = lineText + AppUtils.replicateString(80, "-") + "\r\n";
            double roundedSubTotal = AppUtils.roundDecimal(subTotal, StartupLoader.getVersion());
            AppUtils.roundDecimal(totalAmount, StartupLoader.getVersion());
            String totalQuantityText;

            // The total quantity uses whichever sum matches the quantity mode.
            if (LocationSettings.getQuantityMode() == 0) {
                totalQuantityText = AppUtils.formatDecimal(AppUtils.roundDecimal(totalQuantity, StartupLoader.getVersion())).replace(",", "");
            } else {
                totalQuantityText = String.valueOf(totalQuantityAsInt);
            }

            String vatText = AppUtils.formatDecimal(AppUtils.roundDecimal(totalVat, StartupLoader.getVersion())).replace(",", "");
            String subTotalText = AppUtils.formatDecimal(AppUtils.roundDecimal(roundedSubTotal, StartupLoader.getVersion())).replace(",", "");
            String totalAmountText = AppUtils.formatDecimal(AppUtils.roundDecimal(totalAmount, StartupLoader.getVersion())).replace(",", "");
            String balanceDueText = AppUtils.formatDecimal(AppUtils.roundDecimal(balanceDue, StartupLoader.getVersion())).replace(",", "");

            // The Sub Total row holds the quantity sum, then the totalVat text in the DISC
            // position unless in MODE_NO_DISCOUNT, then the rounded subTotal at the right.
            lineText = lineText + AppUtils.replicateString(4, " ") + AppUtils.padString("Sub Total:", 9, 'R') + AppUtils.replicateString(1, " ") + AppUtils.padString(String.valueOf(totalQuantityText), 4, 'L') + AppUtils.replicateString(11, " ");

            if (LocationSettings.getCompanyMode().equalsIgnoreCase(AppConstants.MODE_NO_DISCOUNT)) {
                lineText = lineText + AppUtils.padString("", 9, 'L');
            } else {
                lineText = lineText + AppUtils.padString(vatText, 9, 'L');
            }

            lineText = lineText + AppUtils.replicateSpaces(27) + AppUtils.padString(String.valueOf(subTotalText), 15, 'L') + "\r\n\r\n";

            String vatBreakupText = "";

            // One row per distinct rate, in HashMap iteration order rather than the order the
            // rates first appeared. Each row ends with CRLF plus 21 spaces so that the next row
            // starts after the "VAT Breakup: " label's indent.
            for (Double taxRateKey : taxRateAmounts.keySet()) {
                vatBreakupText = vatBreakupText + AppUtils.replicateString(8, " ") + AppUtils.padString(taxDescriptions.get(taxRateKey), 12, 'R') + AppUtils.replicateString(10, " ") + AppUtils.padString(AppUtils.formatDecimal(taxRateKey.doubleValue()), 12, 'R') + AppUtils.replicateString(10, " ") + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal((taxRateAmounts.get(taxRateKey)), StartupLoader.getVersion())), 7, 'L') + "\r\n" + AppUtils.replicateString(21, " ");
            }

            // For a non-taxable customer, all breakup rows are dropped and one row with a zero
            // rate and a zero amount is printed.
            if (CustomerData.getIsTaxable() == 0) {
                vatBreakupText = AppUtils.replicateString(8, " ") + AppUtils.padString(" ", 12, 'R') + AppUtils.replicateString(10, " ") + AppUtils.padString(AppUtils.formatDecimal(0.0D), 12, 'R') + AppUtils.replicateString(10, " ") + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(0.0d, StartupLoader.getVersion())), 7, 'L') + "\r\n" + AppUtils.replicateString(21, " ");
            }

            lineText = lineText + AppUtils.replicateString(10, " ") + AppUtils.padString("VAT Breakup: ", 11, 'R') + vatBreakupText + "\r\n";

            // Bahrain mode labels both totals with BHD and shifts them left. Both modes print
            // totalAmount after the VAT label and balanceDue as the invoice value.
            if (LocationSettings.getCompanyMode().equalsIgnoreCase(AppConstants.MODE_BAHRAIN)) {
                lineText = lineText + AppUtils.replicateString(45, " ") + AppUtils.padString("Total VAT (BHD)", 15, 'L') + AppUtils.replicateString(13, " ") + AppUtils.padString(totalAmountText, 7, 'L') + "\r\n" + AppUtils.replicateString(35, " ") + AppUtils.padString("Total Invoice Value (BHD)", 25, 'L') + AppUtils.replicateString(13, " ") + AppUtils.padString(balanceDueText, 7, 'L') + "\r\n\r\n";
            } else {
                lineText = lineText + AppUtils.replicateString(51, " ") + AppUtils.padString("Total VAT ", 10, 'R') + AppUtils.replicateString(12, " ") + AppUtils.padString(totalAmountText, 7, 'L') + "\r\n" + AppUtils.replicateString(40, " ") + AppUtils.padString("Total Invoice Value", 20, 'L') + AppUtils.replicateString(13, " ") + AppUtils.padString(balanceDueText, 7, 'L') + "\r\n\r\n";
            }

            // Printed when netTotal is zero or positive, so it does not appear on credit notes.
            if (Double.parseDouble(netTotal) >= 0.0d) {
                lineText = lineText + AppUtils.replicateSpaces(48) + AppUtils.padString("Item received in good condition.", 32, 'L') + "\r\n";
            }

            lineText = lineText + "\r\n\r\n\r\n";
            // The signature block holds salesman and customer signature labels, a line for the
            // receiver's name and a customer seal label.
            lineText = lineText + AppUtils.padString("Salesman Signature", 18, 'R') + AppUtils.replicateSpaces(42) + AppUtils.padString("Customer Signature", 18, 'L') + "\r\n\r\n\r\n";
            lineText = lineText + AppUtils.replicateString(20, "_") + AppUtils.replicateSpaces(23) + AppUtils.padString("Receiver's Name", 18, 'L') + AppUtils.replicateSpaces(1) + AppUtils.replicateString(17, "_") + "\r\n\r\n";
            lineText = lineText + AppUtils.replicateString(66, " ") + AppUtils.padString("Customer Seal", 18, 'R') + "\r\n\r\n";

            // The closing note from resources is printed only outside Bahrain mode: the return
            // note for a credit note, the invoice note otherwise. wrapText fits it to 80 columns.
            if (!LocationSettings.getCompanyMode().equalsIgnoreCase(AppConstants.MODE_BAHRAIN)) {
                if (creditNote) {
                    lineText = lineText + AppUtils.wrapText(80, context.getString(R.string.Note_IFFCOReturn)) + "\r\n\r\n";
                } else {
                    lineText = lineText + AppUtils.wrapText(80, context.getString(R.string.Note_IFFCOOrderInvoice_Content)) + "\r\n\r\n";
                }
            }

            // Extra blank lines are added only for report type 2 with a positive netTotal.
            if (reportType == 2 && Double.parseDouble(netTotal) > 0.0d) {
                lineText = lineText + "\r\n\r\n\r\n";
            }
        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, InvoiceReport.class.getSimpleName());
        }

        return lineText;
    }

    /**
     * Appends to reportBuilder the centred company block, the titles, an optional duplicate
     * banner, the document number and date, the salesman, route and customer details, and the
     * ship-to lines. It also sets balanceDue for buildItemLines. An exception is logged and leaves
     * whatever was already appended.
     */
    public final void writeHeader(StringBuilder reportBuilder, HashMap header) {
        try {

            String salesVoucherKey = (String) header.get("DocumentPrefix");

            String customerNote = (String) header.get("Comments");
            balanceDue = AppUtils.toDouble((String) header.get("BalanceDueAmount"));

            // A null comment, or the literal text "null", prints as an empty reference.
            if (customerNote == null || customerNote.equalsIgnoreCase("null")) {
                customerNote = "";
            }

            // The number is printed after DocumentPrefix and a dash.
            int invoiceNumber = AppUtils.toInt((String) header.get("DocumentNumber"));
            String orderDeliveryDate = (String) header.get("OrderDeliveryDate");

            // Header lines are centred on an 83-column line
            if (!LocationSettings.divisionCode.trim().equals("")) {
                // With a division code set, the division description and its remark lines replace
                // the fixed company block; a null or empty name is skipped.
                companyName = DivisionInfo.divisionDescription;

                if (companyName != null && !companyName.isEmpty()) {
                    // For a 23-character name, the width is (83 − 23) / 2 + 23 = 53, so padding on
                    // the left leaves 30 columns before the text.
                    reportBuilder.append(AppUtils.padString(companyName, ((83 - companyName.length()) / 2) + companyName.length(), 'L'));
                    reportBuilder.append("\r\n");
                }

                if (DivisionInfo.divisionRemarks != null && !DivisionInfo.divisionRemarks.isEmpty()) {
                    // Remarks are split on CRLF, CR or LF, and each piece is centred the same way.
                    String[] remarkLines = DivisionInfo.divisionRemarks.split("\r\n|\r|\n");

                    int lineIndex = 1;

                    for (String remarkLine : remarkLines) {
                        if (lineIndex == remarkLines.length) {
                            reportBuilder.append(AppUtils.padString(remarkLine, ((83 - remarkLine.length()) / 2) + remarkLine.length(), 'L'));
                            reportBuilder.append("\r\n");
                        } else {
                            reportBuilder.append(AppUtils.padString(remarkLine, ((83 - remarkLine.length()) / 2) + remarkLine.length(), 'L'));
                            reportBuilder.append("\r\n");
                        }

                        ++lineIndex;
                    }
                }
            } else {
                // Without a division code, the default company name, two fixed contact lines, and
                // companyAddress with the tax number are printed.
                reportBuilder.append(AppUtils.padString(companyName, ((83 - companyName.length()) / 2) + companyName.length(), 'L'));
                reportBuilder.append("\r\n");
                reportBuilder.append(AppUtils.padString("PO Box: 0000, PH: 00-0000000, Fax:00-0000000", 63, 'L'));
                reportBuilder.append("\r\n");
                reportBuilder.append(AppUtils.padString("Reg off : PO Box 0000, PH 00-0000000 Fax :00-0000000/0000000", 72, 'L'));
                reportBuilder.append("\r\n");
                companyAddress = companyAddress + "TIN:" + AppUtils.trimOrEmpty(LocationSettings.salesTaxNumber);
                reportBuilder.append(AppUtils.padString(companyAddress, ((83 - companyAddress.length()) / 2) + companyAddress.length(), 'L'));
                reportBuilder.append("\r\n");
            }

            // noteLabel, such as "CREDIT NOTE", is centred above the title only when it is not
            // blank.
            if (noteLabel.length() > 0 && !noteLabel.trim().equals("")) {
                reportBuilder.append(AppUtils.padString(noteLabel, ((83 - noteLabel.length()) / 2) + noteLabel.length(), 'L'));
                reportBuilder.append("\r\n");
            }

            reportBuilder.append(AppUtils.padString(documentTitle, ((83 - documentTitle.length()) / 2) + documentTitle.length(), 'L'));
            reportBuilder.append("\r\n");
            reportBuilder.append(AppUtils.padString(paymentType, ((83 - paymentType.length()) / 2) + paymentType.length(), 'L'));
            reportBuilder.append("\r\n");
            reportBuilder.append("\r\n");

            // A positive PrintTransaction.printRequestCode adds a starred "DUPLICATE COPY" banner.
            if (PrintTransaction.printRequestCode > 0) {
                reportBuilder.append(AppUtils.replicateSpaces(21));
                reportBuilder.append(AppUtils.replicateString(42, "*"));
                reportBuilder.append("\r\n");
                reportBuilder.append(AppUtils.padString("DUPLICATE COPY", 48, 'L'));
                reportBuilder.append("\r\n");
                reportBuilder.append(AppUtils.replicateSpaces(21));
                reportBuilder.append(AppUtils.replicateString(42, "*"));
                reportBuilder.append("\r\n");
                reportBuilder.append("\r\n");
            }

            // Credit notes label the number "CN Number" and other documents "InvoiceNo"; both
            // print the prefix, a dash and the number.
            if (creditNote) {
                reportBuilder.append(AppUtils.padString("CN Number: ", 12, 'R'));
                reportBuilder.append(AppUtils.padString(salesVoucherKey + "-" + invoiceNumber, 68, 'R'));
                reportBuilder.append("\r\n");
            } else {
                reportBuilder.append(AppUtils.padString("InvoiceNo: ", 12, 'R'));
                reportBuilder.append(AppUtils.padString(salesVoucherKey + "-" + invoiceNumber, 68, 'R'));
                reportBuilder.append("\r\n");
            }

            reportBuilder.append(AppUtils.padString("DATE      : ", 12, 'R'));
            // The empty-string concatenation prints a null date as the text "null".
            reportBuilder.append(AppUtils.padString("" + orderDeliveryDate, 68, 'R'));
            reportBuilder.append("\r\n");
            reportBuilder.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            // The salesman code and display name share 49 columns, followed by the phone in 17.
            reportBuilder.append(AppUtils.padString(SalesmanRepository.salesmanCode + "," + SalesmanRepository.getDisplayName(), 49, 'R'));
            reportBuilder.append(AppUtils.replicateSpaces(1));
            reportBuilder.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanRepository.phone), 17, 'R'));
            reportBuilder.append("\r\n");

            reportBuilder.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            reportBuilder.append(AppUtils.padString(RouteSettings.routeCode + "," + RouteSettings.routeName, 68, 'R'));
            reportBuilder.append("\r\n");
            reportBuilder.append(AppUtils.padString("CUST NAME : ", 12, 'R'));
            reportBuilder.append(AppUtils.padString(CustomerData.notes, 68, 'R'));
            reportBuilder.append("\r\n");
            reportBuilder.append(AppUtils.padString("M/s       : ", 12, 'R'));
            reportBuilder.append(AppUtils.padString(AppUtils.trimCustomerSuffix(CustomerData.customerName), 68, 'R'));
            reportBuilder.append("\r\n");
            reportBuilder.append(AppUtils.replicateString(12, " "));
            reportBuilder.append(AppUtils.padString(CustomerData.address1, 68, 'R'));
            reportBuilder.append("\r\n");

            // An address line longer than 68 characters gets its text from index 68 onward on a
            // following line. address2 is printed only when it is non-empty.
            if (CustomerData.address1 != null && CustomerData.address1.length() > 68) {
                reportBuilder.append(AppUtils.replicateString(12, " "));
                reportBuilder.append(AppUtils.padString(CustomerData.address1.substring(68, CustomerData.address1.length()), 68, 'R'));
                reportBuilder.append("\r\n");
            }

            if (CustomerData.address2 != null && !CustomerData.address2.isEmpty()) {
                reportBuilder.append(AppUtils.replicateString(12, " "));
                reportBuilder.append(AppUtils.padString(CustomerData.address2, 68, 'R'));
                reportBuilder.append("\r\n");
            }

            if (CustomerData.address2 != null && CustomerData.address2.length() > 68) {
                reportBuilder.append(AppUtils.replicateString(12, " "));
                reportBuilder.append(AppUtils.padString(CustomerData.address2.substring(68, CustomerData.address2.length()), 68, 'R'));
                reportBuilder.append("\r\n");
            }

            reportBuilder.append(AppUtils.replicateString(12, " "));
            reportBuilder.append(AppUtils.padString(CustomerData.city, 68, 'R'));
            reportBuilder.append("\r\n");

            reportBuilder.append(AppUtils.padString("P.O BOX   : ", 12, 'R'));
            reportBuilder.append(AppUtils.padString(CustomerData.zip, 68, 'R'));
            reportBuilder.append("\r\n");
            reportBuilder.append(AppUtils.padString("CUST TRN  : ", 12, 'R'));
            reportBuilder.append(AppUtils.padString(CustomerSaleInfo.tinNumber, 68, 'R'));
            reportBuilder.append("\r\n");
            reportBuilder.append(AppUtils.padString("Reference : ", 11, 'R'));
            reportBuilder.append(AppUtils.padString(customerNote, 68, 'R'));
            reportBuilder.append("\r\n" + "\r\n");

            // The first ship-to line carries the "Ship To:" prefix; the others are printed as they
            // are, each in 80 columns.
            if (shipToLines != null && shipToLines.size() > 0) {
                for (int index = 0; index < shipToLines.size(); ++index) {
                    if (index == 0) {
                        reportBuilder.append(AppUtils.padString("Ship To:" + (String) shipToLines.get(index), 80, 'R'));
                        reportBuilder.append("\r\n");
                    } else {
                        reportBuilder.append(AppUtils.padString((String) shipToLines.get(index), 80, 'R'));
                        reportBuilder.append("\r\n");
                    }
                }
            }

            reportBuilder.append("\r\n");

        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, InvoiceReport.class.getSimpleName());
        }
    }

    /**
     * Appends the two heading rows between 80-dash rules, then the item text from buildItemLines
     * for the given list. The heading widths match the columns that buildItemLines writes below
     * them.
     */
    public final void writeItemTable(StringBuilder reportBuilder, ArrayList items) {
        try {
            reportBuilder.append(AppUtils.replicateString(80, "-"));
            reportBuilder.append("\r\n");
            reportBuilder.append(AppUtils.padString("S.#", 3, 'R'));
            reportBuilder.append(AppUtils.replicateSpaces(1));
            reportBuilder.append(AppUtils.padString("Item Code", 15, 'R'));
            reportBuilder.append(AppUtils.replicateSpaces(1));
            reportBuilder.append(AppUtils.padString("BarCode", 15, 'R'));
            reportBuilder.append(AppUtils.replicateSpaces(1));
            reportBuilder.append(AppUtils.padString("Item Description", 44, 'R'));
            reportBuilder.append("\r\n");
            reportBuilder.append(AppUtils.replicateSpaces(4));
            reportBuilder.append(AppUtils.padString("UOM", 3, 'R'));
            reportBuilder.append(AppUtils.replicateSpaces(1));
            reportBuilder.append(AppUtils.padString("Qty", 10, 'L'));
            reportBuilder.append(AppUtils.replicateSpaces(1));
            reportBuilder.append(AppUtils.padString("Rate", 9, 'L'));
            reportBuilder.append(AppUtils.replicateSpaces(1));

            // Reads the companyMode field directly, where buildItemLines calls getCompanyMode. The
            // DISC heading is blank in MODE_NO_DISCOUNT.
            if (LocationSettings.companyMode.equalsIgnoreCase(AppConstants.MODE_NO_DISCOUNT)) {
                reportBuilder.append(AppUtils.padString("", 9, 'L'));
            } else {
                reportBuilder.append(AppUtils.padString("DISC", 9, 'L'));
            }

            reportBuilder.append(AppUtils.replicateSpaces(1));
            reportBuilder.append(AppUtils.padString("VAT %", 10, 'L'));
            reportBuilder.append(AppUtils.replicateSpaces(1));
            reportBuilder.append(AppUtils.padString("VAT Amt", 13, 'L'));
            reportBuilder.append(AppUtils.replicateSpaces(1));
            reportBuilder.append(AppUtils.padString("LineTotal", 15, 'L'));
            reportBuilder.append("\r\n");
            reportBuilder.append(AppUtils.replicateString(80, "-"));
            reportBuilder.append("\r\n");
            // Errors inside buildItemLines are caught there, so this append still runs with
            // whatever text was built.
            reportBuilder.append(buildItemLines(items));
        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, InvoiceReport.class.getSimpleName());
        }
    }

    /**
     * Returns the full report text. It returns null only when an exception occurs before the
     * builder is created; after that point, an exception leaves the text built so far, which
     * lastReport also holds.
     */
    public final String buildReport(FragmentActivity context, ArrayList items, HashMap header, int reportType, int transactionType) {
        StringBuilder reportBuilder = null;

        try {
            this.context = context;
            this.reportType = reportType;
            dataAccess = new PrintDataQuery(context);
            // The builder is shared with lastReport, so getPendingCount sees it even if a later
            // step fails.
            reportBuilder = lastReport = new StringBuilder();

            // With visitMode 0 the caller's items are printed. Otherwise loadItems reloads them
            // from the database, given the transaction type and the header's VisitKey parsed as an
            // int.
            if (LocationSettings.visitMode == 0) {
                this.items = items;
            } else {
                loadItems(transactionType, Integer.parseInt(((String) header.get("VisitKey"))));
            }

            shipToCode = (String) header.get("ShipToCode");
            netTotal = (String) header.get("TotalQuantity");

            // Report type 2 with a negative total is a credit note. The first item's transaction
            // type ("3" or "2") and whether the message text for messageKey2 is "1" select the
            // title. With "1" it becomes a damage or return invoice with a payment label;
            // otherwise it gets a credit-note label and "DAMAGE" or "RETURN". An empty item list
            // makes items.get(0) throw, which is caught and logged.
            if (this.reportType == 2) {
                if (Double.parseDouble(netTotal) < 0) {
                    creditNote = true;

                    String returnInvoiceKey = DbCommon.getMessageTextById(CustomerData.messageKey2, this.context);

                    if (((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(3))) {
                        if (returnInvoiceKey != null && returnInvoiceKey.trim().equals("1")) {
                            documentTitle = "DAMAGE INVOICE";

                            // Payment type 1 prints CREDIT and 0 prints CASH; any other code
                            // leaves paymentType empty.
                            int paymentTypeCode = Integer.parseInt(((String) header.get("PaymentType")));

                            if (paymentTypeCode == 1) {
                                paymentType = "CREDIT";
                            } else if (paymentTypeCode == 0) {
                                paymentType = "CASH";
                            }
                        } else {
                            noteLabel = "CREDIT NOTE";
                            documentTitle = "DAMAGE";
                        }
                    } else if (((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        if (returnInvoiceKey != null && returnInvoiceKey.trim().equals("1")) {
                            documentTitle = "RETURN INVOICE";

                            int paymentTypeCode = Integer.parseInt(((String) header.get("PaymentType")));

                            if (paymentTypeCode == 1) {
                                paymentType = "CREDIT";
                            } else if (paymentTypeCode == 0) {
                                paymentType = "CASH";
                            }
                        } else {
                            // For a return, MODE_CREDIT_NOTE prints "CREDIT NOTE" and other modes
                            // print "TAX CREDIT NOTE".
                            if (LocationSettings.companyMode.equalsIgnoreCase(AppConstants.MODE_CREDIT_NOTE)) {
                                noteLabel = "CREDIT NOTE";
                            } else {
                                noteLabel = "TAX CREDIT NOTE";
                            }

                            documentTitle = "RETURN";
                        }
                    }
                } else {
                    // A non-negative total prints as a tax invoice with its payment label.
                    documentTitle = "TAX INVOICE";

                    int paymentTypeCode = Integer.parseInt(((String) header.get("PaymentType")));

                    if (paymentTypeCode == 1) {
                        paymentType = "CREDIT";
                    } else if (paymentTypeCode == 0) {
                        paymentType = "CASH";
                    }
                }
            } else if (this.reportType == AppHelper.printMode) {
                if (Double.parseDouble(netTotal) < 0) {
                    if (((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(3))) {
                        documentTitle = "PRE SALES DAMAGE";
                    } else if (((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        documentTitle = "PRE SALES RETURN";
                    }
                } else {
                    documentTitle = "PRE SALES ORDER";
                }

                int paymentTypeCode = Integer.parseInt(((String) header.get("PaymentType")));

                if (paymentTypeCode == 1) {
                    paymentType = "CREDIT";
                } else if (paymentTypeCode == 0) {
                    paymentType = "CASH";
                }
            }

            // The ship-to address is looked up only for a non-empty code; the empty list created
            // first is replaced by what getShipToAddressLines returns.
            if (shipToCode != null && shipToCode.length() > 0) {
                shipToLines = new ArrayList();

                shipToLines = ShipToAddress.getShipToAddressLines(
                        dataAccess.getShipToAddress(
                                CustomerData.customerId,
                                shipToCode
                        )
                );
            }

            // writeHeader must come before writeItemTable because it sets balanceDue, which the
            // totals section prints.
            writeHeader(reportBuilder, header);
            writeItemTable(reportBuilder, this.items);

            // Eight CRLF pairs feed blank lines after the report.
            reportBuilder.append(AppUtils.replicateString(8, "\r\n"));
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, InvoiceReport.class.getSimpleName());
        }

        return reportBuilder != null ? reportBuilder.toString() : null;
    }

    /**
     * Replaces items with OrderLine2 objects built from the cursor of stored transaction lines,
     * one per row, in cursor order. If the cursor is null, the previous items stay. An exception
     * is logged and leaves whatever rows were already added.
     */
    public final void loadItems(int documentNumber, int transactionType) {
        String itemDescriptionColumn = "ItemDescription";
        String itemDescriptionSecondaryColumn = "ItemDescriptionA";

        // For any non-empty language other than the English label, the primary and secondary
        // description columns swap, so ItemDescriptionA prints as the description.
        if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
            itemDescriptionColumn = "ItemDescriptionA";
            itemDescriptionSecondaryColumn = "ItemDescription";
        }

        try {
            Cursor cursor = dataAccess.getTransactionItemsWithPromotion(documentNumber, transactionType);

            if (cursor != null) {
                items = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        OrderLine2 item = new OrderLine2();
                        item.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        item.eanNumber = cursor.getString(cursor.getColumnIndex("EANNumber"));
                        item.itemDescription = cursor.getString(cursor.getColumnIndex(itemDescriptionColumn));
                        item.itemDescriptionSecondary = cursor.getString(cursor.getColumnIndex(itemDescriptionSecondaryColumn));
                        item.unitOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        // The quantity is read with getInt, so any fractional part stored in the
                        // column is dropped.
                        item.itemQuantity = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                        item.unitPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        item.totalPromotion = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                        item.exciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        item.freeGoodFlag = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                        item.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                        item.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
                        item.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                        item.promotionTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                        item.taxId = cursor.getInt(cursor.getColumnIndex("TaxID"));
                        // The tax percentage is looked up for each row from its TaxID through
                        // dataAccess.
                        item.taxPercentage = dataAccess.getTaxPercentage(
                                cursor.getInt(cursor.getColumnIndex("TaxID"))
                        );
                        item.promotionPercentage = cursor.getDouble(cursor.getColumnIndex("PromotionPercentage"));
                        items.add(item);

                    } while (cursor.moveToNext());
                }

                // Closed after the last row has been read.
                cursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getTransactionDetailsData", ex, InvoiceReport.class.getSimpleName());
        }
    }

    /** Text of the last report built. */
    public StringBuilder lastReport;

    /** Lines of the last report built: the label length the Zebra helper is given. */
    public int getPendingCount() {
        // Zero before any report has been built.
        if (lastReport == null) {
            return 0;
        }
        // split with limit -1 keeps trailing empty strings, so a report ending in CRLF counts one
        // extra piece: "A\r\nB\r\n" gives 3.
        return lastReport.toString().split("\r\n", -1).length;
    }
}
