/*
 * Builds a plain-text invoice, laid out on a 92-character rule, from a list of ReceiptLine objects
 * and a map of order details. generateOrderReport calls generateOrderHeader first. That method
 * writes the location, outlet, invoice and sales rep block and stores the document prefix and
 * number, payment type and balance due in fields. generateItemTrnDetails then reads those fields
 * to query promotions and to split the payable amount in the Sales Summary. Item lines are printed
 * and totalled, lines flagged with quantity 1 are listed as scheme items, and promotion rows are
 * merged by plan number into a trade discount. Each method logs and swallows its own exceptions,
 * so a failure yields a partial report instead of an error.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All working state lives in public instance fields that each call overwrites, so two reports
 * built at once on one instance would mix their values.
 */
public final class OrderReportBuilder13 {

    /**
     * Hold the values of the line being processed; after a run they keep those of the last line
     * handled.
     */
    public String itemCode, itemName, uom;
    public double totalDiscount, unitPrice, lineAmount, totalAmount, amountPayable;
    /**
     * schemeType is copied from ReceiptLine.count and decides whether promotions are printed;
     * paymentType 0 sends amountPayable to Cash Collected, any other value to Outstanding Balance.
     */
    public int schemeType, paymentType;
    /**
     * Rebuilt on each details run: schemeItems gets lines with quantity 1, discountedItems lines
     * with total above zero, promotions one LedgerEntry per plan number, and uoms every unit seen,
     * repeats included.
     */
    public ArrayList discountedItems, schemeItems, promotions, uoms;

    /**
     * Set by generateOrderReport and passed to the promotion query.
     */
    public FragmentActivity activity = null;
    public int documentNumber = 0;
    public String documentPrefix = null;
    /**
     * Starts as "0.0" so the parse in generateItemTrnDetails succeeds even when no header has set
     * it.
     */
    public String balanceDue = "0.0";


    // Left padding that centres text of the given length on the report line
    public static int centerPadding(int len) {
        try {
            // 46 is half the 92-character rule, e.g. a 20-character title gets 46 - 10 = 36
            // spaces; integer division makes length 21 also give 36, and lengths above 93 give a
            // negative count.
            int val = 46;
            return val - (len / 2);
        } catch (Exception e) {
            AppHelper.logException("getLength", e, OrderReportBuilder13.class.getSimpleName());
        }
        return 0;
    }

    /**
     * Turns one item into report rows: the description fills the first 55 columns and only the
     * first row carries the Qty, Price and Amount columns.
     */
    public static String getMultiLine(double unitPrice, double amount, String description, String uom) {
        String multiLines = "";

        try {
            // The description arrives already wrapped by wrapText, with its lines joined by CRLF.
            String[] lines = description.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                // Each line is padded to 50 and followed by 5 spaces, matching the header's 20 +
                // 35 description columns; later lines end their row here, while the first row ends
                // only after its price columns.
                multiLines += AppUtils.padString(lines[i], 50, 'R') + AppUtils.replicateSpaces(5) + ((i == 0) ? "" : "\r\n");
                // The first line also carries the unit, price and amount columns
                if (i == 0) {
                    // Widths 8, 5, 7, 5 and 11 mirror the Qty, Price and Amount header cells;
                    // price and amount are rounded with StartupLoader.version before formatting.
                    multiLines += AppUtils.padString(uom, 8, 'R') + AppUtils.replicateSpaces(5) +
                            AppUtils.padString(AppUtils.formatDoubleWithDots(AppUtils.roundDecimal(unitPrice, StartupLoader.version), false), 7, 'L') + AppUtils.spaces(5) +
                            AppUtils.padString(AppUtils.formatDoubleWithDots(AppUtils.roundDecimal(amount, StartupLoader.version), false), 11, 'L') + "\r\n";
                }
            }
        } catch (Exception e) {
            // On failure the rows built so far are returned.
            AppHelper.logException("getMultiLine", e, OrderReportBuilder13.class.getSimpleName());
        }
        return multiLines;
    }

    /**
     * Builds everything after the header: item rows, Scheme Details, Scheme Summary and Sales
     * Summary. It depends on generateOrderHeader having set documentNumber, documentPrefix,
     * paymentType and balanceDue.
     */
    public final String generateItemTrnDetails(ArrayList receiptLines) {
        String content = null;
        LedgerEntry ledgerEntry = null;

        try {
            // Lists and totalAmount are recreated here, so results from an earlier call are
            // dropped.
            uoms = new ArrayList();
            totalAmount = 0.0;
            discountedItems = new ArrayList();
            schemeItems = new ArrayList();
            promotions = new ArrayList();
            ReceiptLine orderLine = null;
            content = "";

            for (int i = 0; i < receiptLines.size(); i++) {
                orderLine = (ReceiptLine) receiptLines.get(i);
                // A quantity of exactly 1 marks a free scheme line; the same line can also land in
                // discountedItems below.
                if (orderLine.quantity == 1) {
                    schemeItems.add(orderLine);
                }
                if (orderLine.total > 0) {
                    discountedItems.add(orderLine);
                }
                // These fields are overwritten for every line, including free ones.
                schemeType = orderLine.count;
                itemCode = orderLine.code;
                itemName = orderLine.description;
                uom = orderLine.unit;
                uoms.add(uom);

                if (orderLine.quantity == 1) {
                    unitPrice = 0;
                } else {
                    unitPrice = orderLine.price;
                    AppUtils.roundDecimal(orderLine.total, StartupLoader.version);
                }
                // lineAmount is price times amount, e.g. 12.5 * 4 = 50.
                lineAmount = orderLine.price * orderLine.amount;

                // Only lines not flagged with quantity 1 are printed here and added to
                // totalAmount, so free items never raise the total.
                if (orderLine.quantity != 1) {
                    String description = AppUtils.wrapText(50, (itemCode + "-" + itemName));
                    content += getMultiLine(unitPrice, lineAmount, description, uom);
                    totalAmount += lineAmount;
                }
            }

            content += AppUtils.replicateString(46 * 2, "-") + "\r\n";
            // documentNumber and documentPrefix come from generateOrderHeader. The promotions list
            // is filled only when this cursor is non-null.
            Cursor c = PromotionUtils.getPromotionInformation(documentNumber, activity, documentPrefix);

            // With a null cursor, promotions stays the empty list created above and no discount is
            // found.
            if (c != null) {
                promotions = new ArrayList();
                ArrayList planNumbers = new ArrayList();
                if (c.moveToFirst()) {
                    do {
                        ledgerEntry = new LedgerEntry();
                        String mechanismDescription = c.getString(c.getColumnIndex("PromotionDescription"));
                        int mroupNo = c.getInt(c.getColumnIndex("PromotionPlanNumber"));
                        double mDiscount = c.getDouble(c.getColumnIndex("PromotionAmount"));
                        double mQuantity = c.getDouble(c.getColumnIndex("PromotionQuantity"));

                        // Both lists are empty only for the first row; this branch does the same
                        // work as the final else.
                        if ((planNumbers.size() == 0) && (promotions.size() == 0)) {
                            planNumbers.add(mroupNo);
                            // With a positive quantity the row is worth discount times quantity,
                            // e.g. 2.5 * 4 = 10; otherwise the discount counts once as a flat
                            // amount.
                            if (mQuantity > 0) {
                                ledgerEntry.amount = (mDiscount * mQuantity);
                            } else {
                                ledgerEntry.amount = mDiscount;
                            }
                            ledgerEntry.quantity = mQuantity;
                            ledgerEntry.description = mechanismDescription;
                            ledgerEntry.planNumber = mroupNo;
                            promotions.add(ledgerEntry);
                        } else if (planNumbers.contains(mroupNo)) {
                            // Plan already listed: add to its amount and quantity
                            for (int i = 0; i < promotions.size(); i++) {
                                if (((LedgerEntry) promotions.get(i)).planNumber == mroupNo) {
                                    ledgerEntry = (LedgerEntry) this.promotions.get(i);
                                    // A repeated plan adds discount times quantity to the stored
                                    // amount and sums the quantities, e.g. stored 10 and 4 plus a
                                    // row of 1.5 × 2 gives 13 and 6. The description becomes that
                                    // of the latest row.
                                    ledgerEntry.amount = (mDiscount * mQuantity) + (((LedgerEntry) promotions.get(i)).amount);
                                    ledgerEntry.quantity = (((LedgerEntry) promotions.get(i)).quantity) + mQuantity;
                                    ledgerEntry.description = mechanismDescription;
                                    ledgerEntry.planNumber = mroupNo;
                                    promotions.set(i, ledgerEntry);
                                    break;
                                }
                            }
                        } else {
                            planNumbers.add(mroupNo);
                            if (mQuantity > 0) {
                                ledgerEntry.amount = (mDiscount * mQuantity);
                            } else {
                                ledgerEntry.amount = mDiscount;
                            }
                            ledgerEntry.quantity = mQuantity;
                            ledgerEntry.description = mechanismDescription;
                            ledgerEntry.planNumber = mroupNo;
                            promotions.add(ledgerEntry);
                        }
                    }
                    while (c.moveToNext());
                }
                // Closed only after every row has been read.
                c.close();
            }

            // Lists each free line once, with its name and quantity.
            if (this.schemeItems.size() > 0) {
                content += AppUtils.padString(" ", 40, 'L') + "Scheme Details" + "\r\n";
                content += AppUtils.replicateString(46 * 2, "-") + "\r\n";
                for (int i = 0; i < this.schemeItems.size(); i++) {
                    orderLine = (ReceiptLine) schemeItems.get(i);
                    schemeType = orderLine.count;
                    itemName = orderLine.description;
                    uom = orderLine.unit;
                    // The cast truncates, so an amount of 2.9 prints as 2.
                    int schemeQuantity = (int) orderLine.amount;
                    uoms.add(uom);

                    if (orderLine.quantity == 1) {
                        unitPrice = 0;
                        content += AppUtils.padString(itemName + ": " + schemeQuantity, 90, 'R') + "\r\n";
                    }
                }
                content += AppUtils.replicateString(46 * 2, "-") + "\r\n";
            }

            // Lines with a positive total are listed here; free ones among them are printed a
            // second time.
            if (discountedItems.size() > 0) {
                content += AppUtils.padString(" ", 40, 'L') + "Scheme Summary" + "\r\n";
                content += AppUtils.replicateString(46 * 2, "-") + "\r\n";
                for (int k = 0; k < discountedItems.size(); k++) {
                    orderLine = (ReceiptLine) discountedItems.get(k);
                    schemeType = orderLine.count;
                    itemName = orderLine.description;
                    uom = orderLine.unit;
                    int schemeQuantity = (int) orderLine.amount;
                    uoms.add(uom);

                    if (orderLine.quantity == 1) {
                        unitPrice = 0;
                        content += AppUtils.padString(itemName + ": " + schemeQuantity, 90, 'R') + "\r\n";
                    }

                    // Items whose count is 4 or 7 never print promotions or add to totalDiscount.
                    if ((schemeType != 4) && (schemeType != 7)) {
                        if (promotions.size() > 0) {
                            for (int j = 0; j < promotions.size(); j++) {
                                String description = ((LedgerEntry) promotions.get(j)).description;
                                // Long descriptions are cut to 35 characters; shorter ones are
                                // kept whole.
                                itemName = description.substring(0, Math.min(description.length(), 35));
                                double lineDiscount = ((LedgerEntry) promotions.get(j)).amount;
                                totalDiscount += lineDiscount;
                                content += AppUtils.padString(itemName + ": " + AppUtils.formatDoubleWithDots(AppUtils.roundDecimal(lineDiscount, StartupLoader.version), false), 90, 'R') + "\r\n";
                            }
                            // Clearing means the promotions print and count toward totalDiscount
                            // once, under the first discounted item whose count is neither 4 nor
                            // 7.
                            promotions.clear();
                        }
                    }
                }
                content += AppUtils.replicateString(46 * 2, "-") + "\r\n";
            }

            // E.g. total 100 and discount 10 give 90 payable.
            amountPayable = totalAmount - totalDiscount;

            double cashCollected = 0.0;
            double outstandingBalance = 0.0;

            // With paymentType 0 and 90 payable, Cash Collected shows 90 and Outstanding Balance
            // 0; any other type swaps them.
            if (paymentType == 0)
                cashCollected = amountPayable;
            else
                outstandingBalance = amountPayable;

            int cusrField = StartupLoader.version;
            // If balanceDue is null or not numeric, the parse throws and the catch returns content
            // without the Sales Summary.
            balanceDue = AppUtils.formatDoubleNoGroup(Double.parseDouble(this.balanceDue), cusrField);
            content += AppUtils.padString(" ", 40, 'L') + "Sales Summary" + AppUtils.padString(" ", 10, 'R') + "\r\n";
            content += AppUtils.replicateString(46 * 2, "-") + "\r\n";

            // Each summary row uses a 21-character label, a 2-character colon cell and a
            // 15-character value.
            content += AppUtils.padString("Total Amount", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDoubleWithDots(AppUtils.roundDecimal(totalAmount, StartupLoader.version), false), 15, 'L') + "\r\n";

            content += AppUtils.padString("Total Trade Discount", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDoubleWithDots(AppUtils.roundDecimal(totalDiscount, StartupLoader.version), false), 15, 'L') + "\r\n";

            content += AppUtils.padString("Amount Payable", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDoubleWithDots(AppUtils.roundDecimal(amountPayable, StartupLoader.version), false), 15, 'L') + "\r\n";

            content += AppUtils.padString("Cash Collected", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDoubleWithDots(AppUtils.roundDecimal(cashCollected, StartupLoader.version), false), 15, 'L') + "\r\n";

            content += AppUtils.padString("Outstanding Balance", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDoubleWithDots(AppUtils.roundDecimal(outstandingBalance, StartupLoader.version), false), 15, 'L') + "\r\n";

            content += "\r\n";
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, OrderReportBuilder13.class.getSimpleName());
        }
        return content;
    }

    /**
     * Appends the report header to sb and copies order details from orderInfo into fields read
     * later by generateItemTrnDetails, so it must run first. orderInfo values are expected as
     * strings.
     */
    public final void generateOrderHeader(StringBuilder sb, HashMap orderInfo) {
        String content;
        try {
            String outletCode = CustomerData.customerCode;
            String outletName = CustomerData.customerName;

            this.documentPrefix = (String) orderInfo.get("DocumentPrefix");
            this.documentNumber = AppUtils.toInt((String) orderInfo.get("DocumentNumber"));
            // The printed date is the device's current date, not a value from orderInfo.
            String createdOn = AppUtils.formatCurrentDate("dd/MM/yyyy");
            paymentType = AppUtils.toInt((String) orderInfo.get("PaymentType"));
            balanceDue = (String) orderInfo.get("BalanceDueAmount");
            AppUtils.toDouble((String) orderInfo.get("NetOffAmount"));
            ((String) orderInfo.get("PresoldOrderPrefix")).equals("null");

            sb.append("\r\n");
            sb.append("\r\n");

            // Location name and code are centred with centerPadding on the same 92-wide line as
            // the rules.
            String ulocationName = LocationSettings.locationName + "(" + LocationSettings.locationCode + ")";
            String centerspaces = AppUtils.replicateString((centerPadding(ulocationName.length())), " ");
            content = centerspaces + ulocationName;
            sb.append(content);
            sb.append("\r\n");

            // The address block is skipped when the stored address is blank or the literal text
            // "null".
            if (!LocationSettings.address.equals("null") && !LocationSettings.address.trim().equals("")) {
                String[] locAddress = AppUtils.splitLines(LocationSettings.address);
                for (String laddress : locAddress) {
                    // Centring uses the length before wrapping, so a wrapped line keeps the indent
                    // of the full line.
                    int startPos = laddress.length();
                    centerspaces = AppUtils.replicateString((centerPadding(startPos)), " ");

                    laddress = AppUtils.wrapText(50, laddress);
                    content = centerspaces + laddress;
                    sb.append(content);
                    sb.append("\r\n");
                }
            }

            content = "Tel:" + LocationSettings.phone;
            centerspaces = AppUtils.replicateString(centerPadding(content.length()), " ");
            sb.append(centerspaces + content);
            sb.append("\r\n");

            String title = "Invoice";
            centerspaces = AppUtils.replicateString((centerPadding(title.length())), " ");
            sb.append(centerspaces + title);
            sb.append("\r\n");

            // 46 * 2 gives the 92-dash rule, the width that centerPadding centres on.
            sb.append(AppUtils.replicateString(46 * 2, "-"));
            sb.append("\r\n");

            content = AppUtils.padString("Outlet Code : ", 13, 'R') + AppUtils.padString(outletCode, 35, 'R');
            sb.append(content);
            sb.append("\r\n");

            content = AppUtils.padString("Outlet Name : ", 13, 'R') + AppUtils.padString(outletName, 35, 'R');
            sb.append(content);
            sb.append("\r\n");

            content = AppUtils.padString("Outlet Address : ", 17, 'R') + AppUtils.padString(CustomerData.address1, 35, 'R');
            sb.append(content);
            sb.append("\r\n");

            content = AppUtils.padString("Outlet Tel : ", 13, 'R') + AppUtils.padString(CustomerData.phone, 35, 'R');
            sb.append(content);
            sb.append("\r\n");

            content = AppUtils.padString("Date : ", 6, 'R') + AppUtils.padString(createdOn, 35, 'R');
            sb.append(content);
            sb.append("\r\n");

            // Prefix and number are concatenated without a separator, e.g. "INV" and 42 give
            // "INV42".
            content = AppUtils.padString("Invoice No : ", 12, 'R') + AppUtils.padString(this.documentPrefix + this.documentNumber, 35, 'R');
            sb.append(content);
            sb.append("\r\n");

            content = AppUtils.padString("Sales Rep Name : ", 16, 'R') + AppUtils.padString(SalesmanRepository.getDisplayName(), 35, 'R');
            sb.append(content);
            sb.append("\r\n");

            content = AppUtils.padString("Sales Rep Mobile Number : ", 26, 'R') + AppUtils.padString(SalesmanRepository.phone, 30, 'R');
            sb.append(content);
            sb.append("\r\n");

            sb.append(AppUtils.replicateString(46 * 2, "-"));
            sb.append("\r\n");
            // These column widths match the item rows built by getMultiLine.
            sb.append(AppUtils.padString("SKU Code/Description", 20, 'R') + AppUtils.padString(" ", 35, 'R') + AppUtils.padString("Qty", 8, 'R') +
                    AppUtils.padString(" ", 5, 'R') + AppUtils.padString("Price", 7, 'L') + AppUtils.padString(" ", 5, 'R') +
                    AppUtils.padString("Amount", 11, 'L'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(46 * 2, "-") + "\r\n");
        } catch (Exception e) {
            // An exception leaves sb holding only the lines appended before it.
            AppHelper.logException("generateOrderHeader", e, OrderReportBuilder13.class.getSimpleName());
        }
    }

    /**
     * Entry point: builds the header into a StringBuilder, appends the item and summary text, and
     * returns the whole report.
     */
    public final String generateOrderReport(FragmentActivity actAty, ArrayList orderList, HashMap orderInfo) {
        StringBuilder reportBuilder = null;
        try {
            // Stored first because the promotion query in generateItemTrnDetails uses it.
            this.activity = actAty;
            reportBuilder = new StringBuilder();
            orderList.size();
            // Must run before the details so that documentNumber, documentPrefix, paymentType and
            // balanceDue are set.
            generateOrderHeader(reportBuilder, orderInfo);
            // The inner catch keeps the header in the result when building the details fails.
            try {
                String customerId = (String) orderInfo.get("CustomerID");
                reportBuilder.append(generateItemTrnDetails(orderList));
                reportBuilder.append("\r\n");
            } catch (Exception e) {
                AppHelper.logException("generateOrderDetails", e, OrderReportBuilder13.class.getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, OrderReportBuilder13.class.getSimpleName());
        }
        // reportBuilder is created before anything that can throw, so a report string is always
        // returned.
        return reportBuilder.toString();
    }

}
