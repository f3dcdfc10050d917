/*
 * Builds a printable order or invoice as one string of fixed-width text lines, each ending in
 * CRLF. generateReport stores the Android context and writes a title, then calls appendOrderHeader
 * and then appendOrderFooter; the footer calls buildItemDetails to render the item rows and
 * totals. The header copies visit, route, document and wallet values from the customer map into
 * instance fields, and for one company code also the net-off and balance-due amounts, which the
 * totals and the signature lookup read later, so the header must run first. Per-line figures and
 * running totals live in public fields, so an instance keeps state between calls. Each method
 * catches and logs its own exceptions.
 */
package app.report;

import android.content.Context;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model2.Track;
import app.print.DbCommon;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderReportBuilder8 {

    /**
     * Set by generateReport and used for the tax-rate, division, signature and message lookups;
     * stays null until generateReport runs.
     */
    public Context context = null;
    public String itemCode;
    public String uom;
    public String itemDescription;
    public double unitPrice;
    public int quantity;
    /**
     * Taken from the Track's volume, tax-adjusted when promoCouponMode is 1, and for the special
     * company code increased by the line discount before it is printed.
     */
    public double lineAmount;
    /**
     * Reset at the start of buildItemDetails; holds the sum of line amounts plus, outside the
     * special company code, each positive line discount.
     */
    public double totalAmount;
    public double unitAmount;
    public int lineType;
    /**
     * Sum of quantity times unit amount over lines of type 1; buildItemDetails adds to it without
     * resetting, so it keeps growing across calls on one instance.
     */
    public double typeOneTotal;
    /**
     * Same as typeOneTotal but for lines of type 2 or 3.
     */
    public double typeTwoThreeTotal;
    /**
     * Starts at 0.00; for the special company code appendOrderHeader overwrites it with the map's
     * NetOffAmount, then buildItemDetails adds every line discount to it.
     */
    public double netOffAmount = 0.00;
    /**
     * Only set for the special company code, where it replaces the computed total on the Amount
     * Total row.
     */
    public double balanceDue;
    /**
     * Sum of printed line amounts, shown on the TOTAL row; buildItemDetails adds to it without
     * resetting it.
     */
    public double netTotal = 0.00;
    public double unitDiscount;
    public double lineDiscount;
    /**
     * Read from the map's Wallet entry in the header; subtracted from the discount total and
     * printed on its own row.
     */
    public double walletBalance;
    public int totalQuantity;
    /**
     * This field and the three below are copied from the customer map by appendOrderHeader and
     * passed to DbCommon.getSignaturePath in the footer.
     */
    public String visitKey;
    public String routeKey;
    public String documentPrefix;
    public int documentNumber;

    /**
     * Walks the items once, deriving each line's price, discount and amount, adding to the totals,
     * and appending one row per item, then a separator and four total rows. An empty list gives
     * just the separator and totals. If an exception is thrown partway, the rows built before it
     * are returned.
     */
    public final String buildItemDetails(String cusKey,ArrayList<Track> itemsList) {
        String itemDetailsString = null;
        try {
            itemDetailsString = "";
            double specialTotal = 0.00;
            totalQuantity = 0;
            totalAmount = 0.00;
            boolean containsData = false;

            for (int i = 0; i < itemsList.size(); i++) {
                lineAmount = 0.00;
                lineDiscount = 0.00;

                Track track= (Track) itemsList.get(i);

                // The Track getters carry line data: track id is the line type, title the item
                // code, artist the description, rating the quantity (truncated to int), album the
                // unit, bpm the unit price, energy the unit discount, danceability the unit amount
                // and volume the line amount.
                lineType = track.getTrackId();
                itemCode = track.getTitle();
                itemDescription = track.getArtist();
                quantity = (int) track.getRating();
                uom = track.getAlbum();

                // A year of 1 forces the price and discount to zero, and the row shows FOC in
                // place of the unit.
                if(track.getYear() == 1) {
                    unitPrice = 0.00;
                    unitDiscount = 0.00;
                }
                else {
                    unitPrice = track.getBpm();
                    unitDiscount = track.getEnergy();
                }

                // lineDiscount is reset every pass, so this just sets it; for example a unit
                // discount of 0.50 with quantity 4 gives 2.00.
                lineDiscount += (unitDiscount * quantity);
                unitAmount = track.getDanceability();

                // cusKey must parse as an integer; otherwise Integer.valueOf throws and only the
                // rows built so far are returned.
                if (LocationSettings.promoCouponMode == 1) {
                    double taxRate = new TaxCalculator(context).getTaxRate(Integer.valueOf(cusKey));
                    lineAmount = Double.valueOf(AppUtils.roundDecimal(FormHelpers.scaleAndOffset(track.getVolume(), taxRate, 100, track.getVolume()), StartupLoader.version));


                } else {
                    lineAmount = AppUtils.roundDecimal(track.getVolume(), StartupLoader.version);
                }

                totalQuantity += quantity;
                // Running totals are rounded after every addition, not once at the end.
                totalAmount = AppUtils.roundDecimal(totalAmount + lineAmount, StartupLoader.version);
                if(lineType==5) {
                    specialTotal = AppUtils.roundDecimal(specialTotal + lineAmount, StartupLoader.version);
                }


                if(lineType==1) {
                    typeOneTotal = AppUtils.roundDecimal(typeOneTotal + (quantity * unitAmount), StartupLoader.version);
                }
                if(lineType==2 | lineType==3) {
                    typeTwoThreeTotal= AppUtils.roundDecimal(typeTwoThreeTotal + (quantity * unitAmount), StartupLoader.version);

                }

                if (!containsData) {
                    containsData = true;
                }

                itemDetailsString += AppUtils.padString(itemCode,11, 'L');
                itemDetailsString += AppUtils.spaces(2);
                itemDetailsString += AppUtils.padString(itemDescription,32, 'R');
                if(track.getYear() == 1) {
                    itemDetailsString += AppUtils.padString("FOC",4, 'R');
                    itemDetailsString += AppUtils.spaces(2);
                    itemDetailsString += AppUtils.padString(String.valueOf(quantity),5, 'R');
                }
                else {
                    itemDetailsString += AppUtils.padString(uom,4, 'R');
                    itemDetailsString += AppUtils.spaces(2);
                    itemDetailsString += AppUtils.padString(String.valueOf(quantity),5, 'R');
                }

                // Example with lineAmount 10.00 and discount 2.00: the special company code prints
                // 12.00 and adds 12.00 to netTotal; other codes print 10.00 and add 10.00 to
                // netTotal, then add the 2.00 to totalAmount at the end of the pass.
                if(LocationSettings.companyCode.equalsIgnoreCase("AUJAN_UAE")) {
                    lineAmount = lineAmount + lineDiscount;
                }
                netTotal += lineAmount;
                netOffAmount += lineDiscount;

                // In coupon mode the printed unit price is scaled with the tax rate in the same
                // way as the line amount, and the rate is fetched from TaxCalculator again;
                // otherwise the raw unit price is printed.
                if (LocationSettings.promoCouponMode == 1) {
                    double taxRate = new TaxCalculator(context).getTaxRate(Integer.valueOf(cusKey));
                    itemDetailsString += AppUtils.padString(AppUtils.formatDecimal(FormHelpers.scaleAndOffset(unitPrice, taxRate, 100, unitPrice)), 9, 'R');
                    itemDetailsString += AppUtils.padString(AppUtils.formatDecimal(lineDiscount), 7, 'R');
                    itemDetailsString += AppUtils.spaces(1);
                    itemDetailsString += AppUtils.padString(AppUtils.formatDecimal(lineAmount), 9, 'R');
                    itemDetailsString += "\r\n";


                } else {

                    itemDetailsString += AppUtils.padString(AppUtils.formatDecimal(unitPrice), 9, 'R');
                    itemDetailsString += AppUtils.padString(AppUtils.formatDecimal(lineDiscount), 7, 'R');
                    itemDetailsString += AppUtils.spaces(1);
                    itemDetailsString += AppUtils.padString(AppUtils.formatDecimal(lineAmount),9, 'R');
                    itemDetailsString += "\r\n";

                }
                if(!LocationSettings.companyCode.equalsIgnoreCase("AUJAN_UAE")) {
                    if (lineDiscount > 0) {
                        totalAmount = AppUtils.roundDecimal(totalAmount + lineDiscount, StartupLoader.version);
                    }
                }
            }

            // Each of the four total rows that follow starts with 40 spaces before its label.
            itemDetailsString += AppUtils.replicateString(78, "-") + "\r\n";

            //Update Amount Total
            itemDetailsString += AppUtils.replicateString(40," ");
            itemDetailsString += AppUtils.padString("Amount Total", 12, 'R');
            itemDetailsString += AppUtils.padString(String.valueOf(totalQuantity), 6, 'L');
            // The special company code prints the header's balanceDue here instead of the computed
            // totalAmount.
            if (LocationSettings.companyCode.equalsIgnoreCase("AUJAN_UAE")) {
                itemDetailsString += AppUtils.padString(AppUtils.formatDecimal(balanceDue), 20, 'L');

            } else {
                itemDetailsString += AppUtils.padString(AppUtils.formatDecimal(totalAmount - 0), 20, 'L');

            }
            itemDetailsString += "\r\n";

            //Update Disc Total
            itemDetailsString += AppUtils.replicateString(40," ");
            itemDetailsString += AppUtils.padString("Disc Total", 18, 'R');
            // Example: netOffAmount 5.00 and walletBalance 1.50 print a discount total of 3.50.
            itemDetailsString += AppUtils.padString(AppUtils.formatDecimal(netOffAmount - walletBalance), 20, 'L');
            itemDetailsString += "\r\n";

            //Update Wallet Balance
            itemDetailsString += AppUtils.replicateString(40," ");
            itemDetailsString += AppUtils.padString("Wallet Redemption", 19, 'R');
            itemDetailsString += AppUtils.padString(AppUtils.formatDecimal(walletBalance), 19, 'L');
            itemDetailsString += "\r\n";

            //Update Total
            itemDetailsString += AppUtils.replicateString(40," ");
            itemDetailsString += AppUtils.padString("TOTAL", 19, 'R');
            itemDetailsString += AppUtils.padString(AppUtils.formatDecimal(netTotal), 19, 'L');
            itemDetailsString += "\r\n";
        } catch (Exception e) {
            // The logged tag differs from the method name, so search for this tag when reading the
            // logs.
            AppHelper.logException("generateItemTrnDetails", e, getClass().getSimpleName());
        }
        return itemDetailsString;
    }

    /**
     * Appends the item rows and totals, then for the special company code an amount-in-words line
     * and an optional signature marker, then the configured message and the signature lines. It
     * relies on appendOrderHeader having set the wallet, balance and document fields.
     */
    public final void appendOrderFooter(StringBuilder reportData,  ArrayList<Track> itemsList, HashMap<String, String>customerData) {
        try {
            String itemDetails = buildItemDetails(customerData.get("CustomerID"),itemsList);

            reportData.append(itemDetails);

            double netOffAmount = AppUtils.roundDecimal(AppUtils.toDouble(customerData.get("NetOffAmount")), 2);
            if (AppUtils.toDouble(customerData.get("BalanceDueAmount")) < 0) {
                netOffAmount = netOffAmount * -1;
            }
            double totalOrderAmount = AppUtils.roundDecimal(AppUtils.roundDecimal(AppUtils.toDouble(customerData.get("BalanceDueAmount")) + netOffAmount, 2) - netOffAmount, 2);
            if (LocationSettings.companyCode.equals("AUJAN_UAE")) {
                // The total is written in words: the integer part is converted whole and each
                // digit after the point is converted one at a time. For example 12.05 becomes the
                // words for 12, then " . ", then the words for 0 and for 5, all upper-cased.
                double amount = totalAmount - 0;
                int integerPart = (int) Math.floor(amount);
                String amountString = String.valueOf(amount);
                String remainingPart = amountString.substring(amountString.indexOf("."));
                remainingPart = remainingPart.replace(".", "");
                String amountWord = AppHelper.numberToEnglishWords(integerPart) + " . ";

                String[] digitsRemaining = remainingPart.split("");
                for (int i = 0; i < digitsRemaining.length; i++) {
                    amountWord += AppHelper.numberToEnglishWords(Integer.valueOf(digitsRemaining[i])) + " ";
                }

                amountWord = amountWord.toUpperCase();

                reportData.append("\r\n");
                reportData.append(AppUtils.padString("Total: ", 7, 'R'));
                reportData.append(AppUtils.padString(amountWord, 70, 'L'));
                reportData.append("\r\n");
            }
            reportData.append(AppUtils.replicateString(78, "-"));
            reportData.append("\r\n");
            if(LocationSettings.companyCode.equals("AUJAN_UAE")) {
                // With route printer 17 the signature path for this document is fetched and, if it
                // is not blank, appended between tilde characters.
                if (RouteSettings.routePrinter == 17) {
                    Context context = this.context;
                    String divisionName =
                            DbCommon.getSignaturePath(this.documentNumber, context, this.routeKey, this.visitKey, this.documentPrefix);

                    if (divisionName != null && divisionName.length() > 0 && !divisionName.trim().equals("")) {
                        reportData.append("~" + divisionName + "~");
                    }
                }
            }
            reportData.append("\r\n");

            // The message text is fetched up to three times; when it is not blank it is printed
            // followed by three line breaks.
            if (DbCommon.getMessageText(this.context) != null && !DbCommon.getMessageText(this.context).trim().equals("")) {
                reportData.append(DbCommon.getMessageText(this.context));
                reportData.append("\r\n");
                reportData.append("\r\n");
                reportData.append("\r\n");
            }

            // Customer and salesman signature blanks share one line, each label followed by 24
            // underscores.
            reportData.append(AppUtils.padString("CUSTOMER SIGN:", 14, 'R'));
            reportData.append(AppUtils.replicateString(24, "_"));
            reportData.append(AppUtils.replicateString(2, " "));

            reportData.append(AppUtils.padString("SALESMAN SIGN:", 14, 'R'));
            reportData.append(AppUtils.replicateString(24, "_"));
            reportData.append("\r\n");

            // The report ends with an 80-space line and six empty lines.
            reportData.append(AppUtils.replicateString(80, " "));
            reportData.append("\r\n");
            reportData.append("\r\n");
            reportData.append("\r\n");
            reportData.append("\r\n");
            reportData.append("\r\n");
            reportData.append("\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateOrderDetails", e, getClass().getSimpleName());
        }
    }

    /**
     * Writes the payment-type title, the branch, customer, route and document blocks, and the item
     * column headings. It also stores the map values that the footer and item totals need later.
     */
    public final void appendOrderHeader(StringBuilder reportData,  HashMap<String, String>customerData, int docType) {
        try {
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;

            // These values are kept in fields because appendOrderFooter and buildItemDetails read
            // them, not this method alone.
            visitKey = customerData.get("VisitKey");
            routeKey = customerData.get("RouteKey");
            documentPrefix = customerData.get("DocumentPrefix");
            documentNumber = AppUtils.toInt(customerData.get("DocumentNumber"));
            // An order's header has no Wallet value (only an invoice's has): no wallet, 0.
            walletBalance = AppUtils.toDouble(customerData.get("Wallet"));

            // Uses the device's current time, not a date from the map.
            String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");

            Context context = this.context;
            String divisionID = customerData.get("DivisionID");
            String divisionName = DbCommon.getDivisionDescription(AppUtils.toInt(divisionID), context);
            // Double.valueOf throws if either entry is missing or not numeric; the catch then logs
            // it and the rest of the header is not appended.
            if(LocationSettings.companyCode.equalsIgnoreCase("AUJAN_UAE")) {
                netOffAmount = Double.valueOf(customerData.get("NetOffAmount"));
                balanceDue = Double.valueOf(customerData.get("BalanceDueAmount"));
            }
            // PaymentType 0 selects CASH, any other value CREDIT; a docType equal to
            // AppHelper.printMode adds ORDER and 2 adds INVOICE. Any other docType prints no title
            // line.
            if (AppUtils.toInt(customerData.get("PaymentType")) == 0) {
                if (docType == AppHelper.printMode) {
                    reportData.append(AppUtils.padString(" ", 28, 'R'));
                    reportData.append("CASH ORDER");
                    reportData.append(AppUtils.padString(" ", 34, 'R'));
                    reportData.append("\r\n");
                    reportData.append("\r\n");
                } else if (docType == 2) {
                    reportData.append(AppUtils.padString(" ", 28, 'R'));
                    reportData.append("CASH INVOICE");
                    reportData.append(AppUtils.padString(" ", 34, 'R'));
                    reportData.append("\r\n");
                    reportData.append("\r\n");
                }
            } else {
                if (docType == AppHelper.printMode) {
                    reportData.append(AppUtils.padString(" ", 28, 'R'));
                    reportData.append("CREDIT ORDER");
                    reportData.append(AppUtils.padString(" ", 33, 'R'));
                    reportData.append("\r\n");
                    reportData.append("\r\n");
                } else if (docType == 2) {
                    reportData.append(AppUtils.padString(" ", 28, 'R'));
                    reportData.append("CREDIT INVOICE");
                    reportData.append(AppUtils.padString(" ", 33, 'R'));
                    reportData.append("\r\n");
                    reportData.append("\r\n");
                }
            }

            reportData.append(AppUtils.padString("BRANCH: " + LocationSettings.locationName, 50, 'R'));
            reportData.append(AppUtils.padString("PHONE: " + LocationSettings.phone, 28, 'L'));
            reportData.append("\r\n");

            reportData.append(AppUtils.replicateString(78, "-"));
            reportData.append("\r\n");
            reportData.append(AppUtils.padString("CUSTOMER: ", 10, 'R'));
            // Customer code, name, phone, contact and address come from the static CustomerData
            // fields, not from the customer map.
            reportData.append(AppUtils.padString(customerCode + " - " + customerName, 68, 'R'));
            reportData.append("\r\n");

            reportData.append(AppUtils.padString("TEL     : ", 10, 'R'));
            reportData.append(AppUtils.padString(CustomerData.phone, 25, 'R'));
            reportData.append(AppUtils.padString("CONTACT NAME : " + CustomerData.contactPerson, 43, 'L'));
            reportData.append("\r\n");

            reportData.append(AppUtils.padString("ADDRESS : ", 10, 'R'));
            reportData.append(AppUtils.padString(CustomerData.address1, 68, 'R'));
            reportData.append("\r\n");
            reportData.append(AppUtils.padString(CustomerData.address2 + CustomerData.address3, 68, 'R'));
            reportData.append("\r\n");

            reportData.append(AppUtils.replicateString(78, "-"));
            reportData.append("\r\n");
            reportData.append(AppUtils.padString("ROUTE NO:", 12, 'R'));
            reportData.append(AppUtils.padString(RouteSettings.routeCode, 5, 'R'));
            reportData.append(AppUtils.padString("SALESMAN: ", 10, 'R'));
            reportData.append(AppUtils.padString(SalesmanRepository.salesmanCode+" - "+ SalesmanRepository.getDisplayName(), 23, 'R'));
            reportData.append(AppUtils.padString("DIVISION: " + divisionName, 28, 'L'));
            reportData.append("\r\n");

            String orderNumber = "";

            // For any other docType the label stays empty, but the document number is still
            // printed.
            if (docType == AppHelper.printMode) {
                orderNumber = "ORDER NO:";
            } else if (docType == 2) {
                orderNumber = "INVOICE NO:";
            }

            reportData.append(AppUtils.padString(orderNumber, 12, 'R'));
            // Prefix and number are joined directly, so prefix "SO" and number 125 print as
            // "SO125".
            reportData.append(AppUtils.padString(documentPrefix + documentNumber, 28, 'R'));
            reportData.append(AppUtils.padString("DATE: " + orderDate, 38, 'L'));
            reportData.append("\r\n");

            reportData.append(AppUtils.replicateString(78, "-"));
            reportData.append("\r\n");
            // These headings are meant to line up with the columns buildItemDetails writes for
            // each item.
            reportData.append(AppUtils.padString("Item Code", 11, 'R'));
            reportData.append(AppUtils.spaces(2));
            reportData.append(AppUtils.padString("Item Description",31, 'R'));
            reportData.append(AppUtils.padString("UOM", 6, 'R'));
            reportData.append(AppUtils.padString("QTY", 4, 'L'));
            reportData.append(AppUtils.spaces(2));
            reportData.append(AppUtils.padString("U.Price", 7, 'L'));
            reportData.append(AppUtils.padString("Disc", 7, 'L'));
            reportData.append(AppUtils.padString("Amount", 9, 'L'));
            reportData.append("\r\n");
            reportData.append(AppUtils.replicateString(78, "-"));
            reportData.append("\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, getClass().getSimpleName());
        }
    }

    /**
     * Entry point: stores the context, writes the document-type title, then the header and the
     * footer into one builder. Because the header and footer catch their own exceptions, a failure
     * in one still leaves the other's output.
     */
    public String generateReport(Context context, ArrayList<Track> itemsList, HashMap<String, String>customerData,  int docType) {
        String reportString = null;
        StringBuilder reportData = null;

        try {
            this.context = context;

            reportData = new StringBuilder();

            // The same docType test as the header: AppHelper.printMode gives the purchase-order
            // title and 2 the sales-invoice title.
            if (docType == AppHelper.printMode) {
                reportData.append(AppUtils.padString(" ", 25, 'R'));
                reportData.append("PURCHASE ORDER");
                reportData.append(AppUtils.padString(" ", 32, 'R'));
                reportData.append("\r\n");
                reportData.append("\r\n");
            } else if (docType == 2) {
                reportData.append(AppUtils.padString(" ", 25, 'R'));
                reportData.append("SALES INVOICE");
                reportData.append(AppUtils.padString(" ", 32, 'R'));
                reportData.append("\r\n");
                reportData.append("\r\n");
            }

            // Header must come before footer, since the footer reads the fields the header sets.
            appendOrderHeader(reportData, customerData,docType);
            appendOrderFooter(reportData, itemsList, customerData);
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, getClass().getSimpleName());
        }

        // reportData is only null if the exception was thrown before the builder was created, and
        // then null is returned.
        if (reportData != null) {
            reportString = reportData.toString();
        }
        return reportString;
    }

}
