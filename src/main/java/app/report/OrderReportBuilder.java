/*
 * Builds the plain-text print layout of a sales, return or damage order or invoice as one string
 * of fixed-width lines separated by CRLF. generateOrderReport is the entry point. It stores the
 * activity and report type, loads the visit's item lines through PrintDataQuery into itemDetails,
 * and derives the payment, document and title labels from the parameter map. It then calls
 * appendReportHeader and appendColumnHeadings, and the latter calls buildItemLines for the item
 * rows, totals and footer. These steps share state through public fields, so the later methods
 * rely on context, dataAccess, reportType, visitKey and totalQuantity being set by
 * generateOrderReport first.
 */
package app.report;

import android.database.Cursor;
import android.database.DatabaseUtils;

import androidx.coordinatorlayout.widget.h_2;
import androidx.fragment.app.FragmentActivity;

import app.model.OrderLine2;
import app.model.ShipToAddress;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.LocationSettings;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

/**
 * One instance holds the state of the report it is building. A new generateOrderReport call
 * overwrites most of that state, but paymentLabel, titleLabel, documentTypeLabel, shipToLines and
 * companyName keep earlier values whenever a later call does not reassign them.
 */
public final class OrderReportBuilder {

    /**
     * Set by generateOrderReport; used for string resources, the application object's database and
     * the shelf-stock unit conversion, so other methods need that call first.
     */
    public FragmentActivity context;
    /**
     * Compared with AppHelper.printMode to pick the wide order layout with barcode and shelf-stock
     * columns; the value 2 selects the invoice title and extra trailing blank lines.
     */
    public int reportType;
    /**
     * Visit whose transaction items and shelf stock are read; parsed from the "VisitKey"
     * parameter.
     */
    public int visitKey;
    /**
     * Reference text from the "Comments" parameter; null or the literal text "null" becomes empty.
     */
    public String comments;
    /**
     * Printed under the header; replaced only when a non-empty ship-to code is passed.
     */
    public ArrayList shipToLines;
    /**
     * Filled by loadTransactionDetails in cursor order and later formatted by buildItemLines.
     */
    public ArrayList itemDetails;
    /**
     * Kept as text and parsed each time it is tested; a negative value selects the credit-note
     * heading and the RETURN or DAMAGE label.
     */
    public String totalQuantity;
    /**
     * Used when no division code is set; once a division description is assigned, that value stays
     * here for later calls on the same instance.
     */
    public String companyName;
    public String documentTypeLabel;
    public String titleLabel;
    public String shipToCode;
    /**
     * Created per generateOrderReport call from the activity; loadTransactionDetails and the
     * ship-to lookup read through it.
     */
    public PrintDataQuery dataAccess;
    /**
     * Sum of the line discounts, after the 100% override; reset at the start of buildItemLines.
     */
    public double totalDiscount;
    /**
     * Sum of the line net amounts; reset together with totalDiscount.
     */
    public double totalNetAmount;
    /**
     * "CREDIT" for payment type 1, "CASH" for 0; any other value leaves the previous label.
     */
    public String paymentLabel;

    /**
     * Sums fractional quantities and is used only when quantityMode is 0; whole-unit totals use a
     * local counter instead.
     */
    public double sumQuantity;
    /**
     * This field and the ones below hold the item line being formatted and are overwritten on
     * every iteration of buildItemLines.
     */
    public String barcode;
    public String itemCode;
    public String itemDescription;
    public double unitPrice;
    public String unitOfMeasure;
    /**
     * Holds the discount for the whole line: quantity times the rounded ItemTotalPromotion value,
     * or zero for free goods.
     */
    public double unitDiscount;
    public double lineNetAmount;

    /**
     * context stays null here, so buildItemLines, loadTransactionDetails and getShelfStock fail
     * until generateOrderReport has set it.
     */
    public OrderReportBuilder() {
        context = null;
        totalDiscount = 0.0;
        totalNetAmount = 0.0;
        companyName = "EXAMPLE TRADING COMPANY";
        documentTypeLabel = "";
        titleLabel = "";
        paymentLabel = "";
        shipToCode = null;
    }

    /**
     * Writes two lines per item (identity, then unit, quantities, price, discount and net) and
     * accumulates the totals. It then adds a dashed rule, the totals line and a fixed footer with
     * signatures, a note and the print time. Needs context, reportType, visitKey and totalQuantity
     * set beforehand. An exception is logged and the text built up to that point is returned.
     */
    public final String buildItemLines(ArrayList orderItems) {

        StringBuilder builder = null;

        try {
            // The running totals are reset here so each call starts from nothing.
            sumQuantity = 0.0;
            totalDiscount = 0.0;
            totalNetAmount = 0.0;
            builder = new StringBuilder();

            // Collections.sort and reverse reorder the passed list in place, so itemDetails itself
            // is reordered when it is the argument.
            if (LocationSettings.itemSortMode == 1) {
                Collections.sort(orderItems, new h_2(16));
                Collections.reverse(orderItems);
            }

            // Whole-unit quantity total for every quantityMode other than 0.
            int totalUnitQty = 0;

            for (int idx = 0; idx < orderItems.size(); idx++) {
                OrderLine2 item = (OrderLine2) orderItems.get(idx);
                String iCode = item.itemCode;
                this.itemCode = iCode;
                this.itemDescription = item.description;
                String barcodeVal = item.eanNumber;
                this.barcode = barcodeVal;

                // Reads the raw shelf-stock text for the visit, which is "" when there is no
                // inventory row, and converts it to the item's unit.
                String shelfStockCode = getShelfStock(visitKey, iCode);
                String shelfStockQty = AppHelper.getShelfStockUomQty(context, shelfStockCode, item.itemCode, item.unitOfMeasure);
                int unitQty = 0;
                double nonStockableQty = 0.0;

                // Mode 0 keeps the quantity as a double; other modes cast to int, dropping any
                // fraction (2.9 becomes 2). loadTransactionDetails reads it with getInt, so loaded
                // quantities are already whole.
                if (LocationSettings.quantityMode == 0) {
                    nonStockableQty = item.quantity;
                } else {
                    unitQty = (int) item.quantity;
                }

                this.unitOfMeasure = item.unitOfMeasure;

                // Free goods get zero price and discount, but their quantity still adds to the
                // quantity total.
                if (item.isFreeGood == 1) {
                    this.unitPrice = 0.0;
                    this.unitDiscount = 0.0;
                } else {
                    this.unitPrice = item.price;
                    // The discount scales with the quantity: a rounded promotion of 1.25 on 3
                    // units gives 3.75.
                    if (LocationSettings.quantityMode == 0) {
                        this.unitDiscount = nonStockableQty * AppUtils.roundValue(item.totalPromotion, StartupLoader.version);
                    } else {
                        this.unitDiscount = unitQty * AppUtils.roundValue(item.totalPromotion, StartupLoader.version);
                    }
                }

                // The label shows the per-unit promotion figure. The total is added after the 100%
                // override below, so totalDiscount matches lineNetAmount and totalNetAmount.
                String discountLabel = AppUtils.formatDecimal(this.unitDiscount);

                // For promotion type 2 with a positive percentage, the label shows the rounded
                // percentage followed by "%" instead of the amount; unitDiscount itself is
                // unchanged here.
                double promoPct = item.promotionPercentage;
                if (promoPct > 0.0) {
                    int promoType = item.promotionTypeCode;
                    if (promoType == 2) {
                        discountLabel = AppUtils.roundDecimal(item.promotionPercentage, StartupLoader.version) + "%";
                    }
                }

                // Any label holding both "100" and "%" takes this path. The discount is set to the
                // rounded gross line, so the net becomes zero: price 4.00 on 5 units gives a
                // discount of 20.00 and a net of 0.
                if (discountLabel.contains("100")) {
                    if (discountLabel.contains("%")) {
                        if (LocationSettings.quantityMode != 0) {
                            this.unitDiscount = AppUtils.roundValue(this.unitPrice * unitQty, StartupLoader.version);
                        } else {
                            this.unitDiscount = AppUtils.roundValue(this.unitPrice * nonStockableQty, StartupLoader.version);
                        }
                    }
                }

                this.totalDiscount += this.unitDiscount;

                // The gross is rounded before the discount is subtracted: price 2.50 on 4 units
                // gives 10.00, and minus a discount of 1.00 the net is 9.00.
                if (LocationSettings.quantityMode == 0) {
                    sumQuantity += nonStockableQty;
                    lineNetAmount = AppUtils.roundValue(this.unitPrice * nonStockableQty, StartupLoader.version) - this.unitDiscount;
                } else {
                    totalUnitQty += unitQty;
                    lineNetAmount = AppUtils.roundValue(this.unitPrice * unitQty, StartupLoader.version) - this.unitDiscount;
                }

                this.totalNetAmount += lineNetAmount;

                // Column widths here and in the second row match the heading rows in
                // appendColumnHeadings; a width changed in one place must be changed in the other
                // to keep columns aligned.
                if (reportType == AppHelper.printMode) {
                    builder.append(AppUtils.padString(String.valueOf(idx + 1), 4, 'R'));
                    builder.append(AppUtils.spaces(1));
                    builder.append(AppUtils.padString(this.itemCode, 15, 'R'));
                    builder.append(AppUtils.spaces(1));
                    builder.append(AppUtils.padString(this.barcode, 15, 'R'));
                    builder.append(AppUtils.spaces(1));
                    builder.append(AppUtils.padString(this.itemDescription, 43, 'R'));
                    builder.append("\r\n");
                } else {
                    builder.append(AppUtils.padString(String.valueOf(idx + 1), 4, 'R'));
                    builder.append(AppUtils.spaces(1));
                    builder.append(AppUtils.padString(this.itemCode, 15, 'R'));
                    builder.append(AppUtils.spaces(1));
                    builder.append(AppUtils.padString(this.itemDescription, 60, 'R'));
                    builder.append("\r\n");
                }

                if (reportType == AppHelper.printMode) {
                    builder.append(AppUtils.replicateSpaces(5));
                    builder.append(AppUtils.padString(this.unitOfMeasure, 5, 'R'));
                    builder.append(AppUtils.replicateSpaces(11));
                } else {
                    builder.append(AppUtils.replicateSpaces(5));
                    builder.append(AppUtils.padString(this.unitOfMeasure, 8, 'R'));
                    builder.append(AppUtils.replicateSpaces(1));
                }

                // 76 and 82 are the character codes of the 'L' and 'R' alignments
                int qtyColumnWidth = 76;
                String paddedQty;

                // Commas are stripped so parseDouble can read the text. An 8-character string such
                // as 12345.67 is longer than 7, so it keeps its text and takes the 'R' alignment.
                // A shorter text whose whole part has more than 4 digits keeps its text with 'L'.
                // Anything else is reformatted from the parsed number.
                if (LocationSettings.quantityMode == 0) {
                    String formattedQty = AppUtils.formatDecimal(AppUtils.roundDecimal(nonStockableQty, StartupLoader.version)).replace(",", "");
                    int qtyWhole = (int) Math.floor(Double.parseDouble(formattedQty));

                    if (formattedQty.length() > 7) {
                        qtyColumnWidth = 82;
                        paddedQty = formattedQty;
                    } else if (String.valueOf(qtyWhole).length() > 4) {
                        paddedQty = formattedQty;
                    } else {
                        paddedQty = AppUtils.formatDecimal(Double.parseDouble(formattedQty));
                    }
                } else {
                    paddedQty = String.valueOf(unitQty);
                }

                // The order layout shows shelf stock, with "" printed as "0", and always aligns
                // the quantity with 'L'. Only the invoice layout uses qtyColumnWidth.
                if (reportType == AppHelper.printMode) {
                    if (shelfStockQty.equals("")) {
                        shelfStockQty = "0";
                    }
                    builder.append(AppUtils.padString(shelfStockQty, 10, 'R'));
                    builder.append(AppUtils.replicateSpaces(2));
                    builder.append(AppUtils.padString(String.valueOf(paddedQty), 8, 'L'));
                } else {
                    builder.append(AppUtils.padString(String.valueOf(paddedQty), 10, (char) qtyColumnWidth));
                }

                // discountDecimal holds the rounded line net amount, not a discount; it feeds the
                // net column below.
                double roundedPrice = AppUtils.roundDecimal(this.unitPrice, StartupLoader.version);
                double discountDecimal = AppUtils.roundDecimal(lineNetAmount, StartupLoader.version);

                String priceStr;
                int priceAlign;
                // String.valueOf(double) gives the text form: 12345.5 is "12345.5", 7 characters,
                // so it stays raw with 'R'. 1234.5 has a 4-digit whole part, so it stays raw with
                // 'L'. 12.5 is reformatted through formatDecimal.
                if (String.valueOf(roundedPrice).replace(",", "").length() > 6) {
                    priceStr = String.valueOf(roundedPrice).replace(",", "");
                    priceAlign = 82;
                } else {
                    int priceWhole = (int) Math.floor(roundedPrice);
                    if (String.valueOf(priceWhole).length() > 3) {
                        priceStr = String.valueOf(roundedPrice).replace(",", "");
                        priceAlign = 76;
                    } else {
                        priceStr = AppUtils.formatDecimal(roundedPrice).replace(",", "");
                        priceAlign = 76;
                    }
                }

                // Free goods print "FOC" in the price column at the same width as a price, so the
                // columns after it stay aligned.
                if (item.isFreeGood == 1) {
                    if (reportType == AppHelper.printMode) {
                        builder.append(AppUtils.spaces(1));
                        builder.append(AppUtils.padString("FOC", 12, 'L'));
                        builder.append(AppUtils.replicateSpaces(1));
                    } else {
                        builder.append(AppUtils.spaces(1));
                        builder.append(AppUtils.padString("FOC", 18, 'L'));
                        builder.append(AppUtils.replicateSpaces(1));
                    }
                } else {
                    if (reportType == AppHelper.printMode) {
                        builder.append(AppUtils.spaces(1));
                        builder.append(AppUtils.padString(priceStr, 12, (char) priceAlign));
                        builder.append(AppUtils.replicateSpaces(1));
                    } else {
                        builder.append(AppUtils.spaces(1));
                        builder.append(AppUtils.padString(priceStr, 18, (char) priceAlign));
                        builder.append(AppUtils.replicateSpaces(1));
                    }
                }

                String netStr;
                int netAlign;
                // Free goods show a fixed "0.00", which agrees with their zero price and discount
                // giving a zero lineNetAmount.
                if (item.isFreeGood == 1) {
                    netStr = "0.00";
                    netAlign = 76;
                } else {
                    String netAmountStr = String.valueOf(AppUtils.roundDecimal(discountDecimal, StartupLoader.version)).replace(",", "");
                    int netWhole = (int) Math.floor(AppUtils.roundDecimal(discountDecimal, StartupLoader.version));
                    // Same pattern with wider limits. "1234567.5" has 9 characters, so it is not
                    // over 9, but its 7-digit whole part exceeds 6, so the raw text is kept with
                    // 'L'. Ten or more characters switch to 'R'.
                    if (netAmountStr.length() > 9) {
                        netStr = netAmountStr;
                        netAlign = 82;
                    } else {
                        if (String.valueOf(netWhole).length() > 6) {
                            netStr = netAmountStr;
                        } else {
                            netStr = AppUtils.formatDecimal(AppUtils.roundDecimal(discountDecimal, StartupLoader.version)).replace(",", "");
                        }
                        netAlign = 76;
                    }
                }

                if (reportType == AppHelper.printMode) {
                    builder.append(AppUtils.padString(discountLabel, 12, 'L'));
                    builder.append(AppUtils.replicateSpaces(1));
                    builder.append(AppUtils.padString(netStr, 13, (char) netAlign));
                    builder.append("\r\n");
                } else {
                    builder.append(AppUtils.padString(discountLabel, 15, 'L'));
                    builder.append(AppUtils.replicateSpaces(1));
                    builder.append(AppUtils.padString(netStr, 18, (char) netAlign));
                    builder.append("\r\n");
                }
            }

            builder.append(AppUtils.replicateString(81, "-"));
            builder.append("\r\n");

            String qtyTotalStr;
            // The quantity total follows the same mode split as the lines: fractional sum in mode
            // 0, integer sum otherwise.
            if (LocationSettings.quantityMode == 0) {
                qtyTotalStr = AppUtils.formatDecimal(AppUtils.roundDecimal(sumQuantity, StartupLoader.version)).replace(",", "");
            } else {
                qtyTotalStr = String.valueOf(totalUnitQty);
            }

            String discountTotalStr = AppUtils.formatDecimal(AppUtils.roundDecimal(totalDiscount, StartupLoader.version)).replace(",", "");
            String netTotalStr = AppUtils.formatDecimal(AppUtils.roundDecimal(totalNetAmount, StartupLoader.version)).replace(",", "");

            // The totals line spacing differs per layout so each figure falls under its own
            // column.
            if (reportType == AppHelper.printMode) {
                builder.append(AppUtils.padString("Total: ", 5, 'R'));
                builder.append(AppUtils.replicateSpaces(26));
                builder.append(AppUtils.padString(qtyTotalStr, 10, 'L'));
                builder.append(AppUtils.replicateSpaces(10));
                builder.append(AppUtils.padString(discountTotalStr, 10, 'L'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString(netTotalStr, 18, 'L'));
                builder.append("\r\n");
                builder.append("\r\n");
            } else {
                builder.append(AppUtils.padString("Total: ", 5, 'R'));
                builder.append(AppUtils.replicateSpaces(9));
                builder.append(AppUtils.padString(qtyTotalStr, 10, 'L'));
                builder.append(AppUtils.replicateSpaces(20));
                builder.append(AppUtils.padString(discountTotalStr, 15, 'L'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString(netTotalStr, 18, 'L'));
                builder.append("\r\n");
                builder.append("\r\n");
            }

            // Only non-negative totals, so not credit notes, get the goods-received line; a null
            // or non-numeric totalQuantity throws here and is logged.
            if (Double.parseDouble(totalQuantity) >= 0.0) {
                builder.append(AppUtils.replicateSpaces(49));
                builder.append(AppUtils.padString("Item received in good condition.", 32, 'L'));
                builder.append("\r\n");
            }

            builder.append("\r\n\r\n\r\n");
            builder.append(AppUtils.padString("Salesman Signature", 18, 'R'));
            builder.append(AppUtils.replicateSpaces(44));
            builder.append(AppUtils.padString("Customer Signature", 18, 'L'));
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append(AppUtils.replicateString(18, "_"));
            builder.append(AppUtils.replicateSpaces(10 + 16));
            builder.append(AppUtils.padString("Receiver's Name", 18, 'L'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.replicateString(17, "_"));
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append(AppUtils.replicateString(65, " "));
            builder.append(AppUtils.padString("Customer Seal", 18, 'R'));
            builder.append("\r\n");
            builder.append("\r\n");

            // The note joins two string resources around LocationSettings.invoiceNoteValue and is
            // wrapped at 80 columns.
            String note = context.getString(R.string.Note_IFFCOOrderInvoice_1) + " " + LocationSettings.invoiceNoteValue + " "
                    + context.getString(R.string.Note_IFFCOOrderInvoice_2);
            builder.append(AppUtils.wrapText(80, note));
            builder.append("\r\n");
            builder.append("\r\n");
            // The footer uses a 12-hour time with an am/pm marker, while the header's DATE line
            // uses a 24-hour time.
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String currentTime = AppUtils.formatCurrentDate("hh:mm aa");
            builder.append(AppUtils.padString("Computer generated document on", 31, 'R'));
            builder.append(AppUtils.padString(currentDate, 10, 'R'));
            builder.append(AppUtils.padString(" at ", 4, 'R'));
            builder.append(AppUtils.padString(currentTime, 8, 'R'));
            builder.append("\r\n");
            builder.append("\r\n");

            // Invoices with a positive total quantity get extra blank lines at the end.
            if (reportType == 2 && Double.parseDouble(totalQuantity) > 0.0) {
                builder.append("\r\n\r\n\r\n");
            }
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, OrderReportBuilder.class.getSimpleName());
        }

        // builder is created before anything that can throw, so a caught exception still returns
        // the partial text.
        return builder != null ? builder.toString() : null;
    }

    /**
     * Reads the string-valued keys VisitKey, ShipToCode, TotalQuantity and PaymentType from
     * orderParams. transactionType goes only to the item query. Returns the whole report, the text
     * built before a logged exception, or null if the failure comes before the builder exists.
     */
    public final String generateOrderReport(FragmentActivity activity, HashMap orderParams, int reportTypeFlag,
                                            int transactionType) {

        StringBuilder sb = null;
        String result = null;

        try {
            context = activity;
            reportType = reportTypeFlag;
            dataAccess = new PrintDataQuery(activity);
            sb = new StringBuilder();

            // In quantityMode 0 the earlier item list is cleared first; items are loaded in every
            // mode.
            if (LocationSettings.quantityMode == 0) {
                itemDetails = null;
            }
            // A missing or non-numeric VisitKey throws here; the exception is logged and an empty
            // string is returned.
            visitKey = Integer.parseInt((String) orderParams.get("VisitKey"));
            loadTransactionDetails(transactionType, visitKey);

            shipToCode = (String) orderParams.get("ShipToCode");
            totalQuantity = (String) orderParams.get("TotalQuantity");

            int paymentType = Integer.parseInt((String) orderParams.get("PaymentType"));
            if (paymentType == 1) {
                paymentLabel = "CREDIT";
            } else if (paymentType == 0) {
                paymentLabel = "CASH";
            }

            // For credit notes the label comes from the first item's transaction type code: "3"
            // gives DAMAGE and "2" gives RETURN, any other code leaves the previous label. An
            // empty item list throws and is logged.
            if (Double.parseDouble(totalQuantity) < 0.0) {
                OrderLine2 firstItem = (OrderLine2) itemDetails.get(0);
                String txnType = firstItem.getTransactionTypeCode();
                if (txnType.equalsIgnoreCase(String.valueOf(3))) {
                    documentTypeLabel = "DAMAGE";
                } else if (txnType.equalsIgnoreCase(String.valueOf(2))) {
                    documentTypeLabel = "RETURN";
                }
            } else {
                documentTypeLabel = "SALES";
            }

            // Report types other than 2 and AppHelper.printMode leave titleLabel as it was.
            if (reportType == 2) {
                titleLabel = documentTypeLabel + " INVOICE - " + paymentLabel;
            } else if (reportType == AppHelper.printMode) {
                titleLabel = documentTypeLabel + " ORDER - " + paymentLabel;
            }

            // Without a ship-to code the previous shipToLines are kept and printed again by the
            // header.
            if (shipToCode != null && shipToCode.length() > 0) {
                shipToLines = new ArrayList();
                shipToLines = ShipToAddress.getShipToAddressLines(dataAccess.getShipToAddress(CustomerData.customerId, shipToCode));
            }

            // Header first, then the column headings, which also append the item lines and footer.
            appendReportHeader(sb, orderParams);
            appendColumnHeadings(sb, itemDetails);
            sb.append(AppUtils.replicateString(8, "\r\n"));

        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, OrderReportBuilder.class.getSimpleName());
        }

        if (sb != null) {
            result = sb.toString();
        }

        return result;
    }

    /**
     * Writes the heading rows between dashed rules, then appends buildItemLines for the list
     * passed in, which shadows the itemDetails field. Exceptions are logged, and the text built so
     * far stays in builder.
     */
    public final void appendColumnHeadings(StringBuilder builder, ArrayList itemDetails) {
        try {
            // Column heading separator line (81 dashes)
            builder.append(AppUtils.replicateString(81, "-"));
            builder.append("\r\n");

            if (reportType == AppHelper.printMode) {
                // Row 1: S.# | Item Code | EAN (Barcode) | Item Description
                builder.append(AppUtils.padString("S.#", 4, 'R'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString("Item Code", 15, 'R'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString("Barcode", 15, 'R'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString("Item Description", 43, 'R'));
                builder.append("\r\n");

                // Row 2: (indented) UOM | Shlf.Stk | Qty | UnitPrice | UnitDisc | LineTotal
                builder.append(AppUtils.replicateSpaces(5)); // indent to align under "Item Code"
                builder.append(AppUtils.padString("UOM", 5, 'R'));
                builder.append(AppUtils.replicateSpaces(11)); // gap between UOM and Shlf.Stk
                builder.append(AppUtils.padString("Shlf.Stk", 10, 'R'));
                builder.append(AppUtils.replicateSpaces(2)); // gap between Shlf.Stk and Qty
                builder.append(AppUtils.padString("Qty", 8, 'L'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString("UnitPrice", 12, 'L'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString("UnitDisc", 12, 'L'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString("LineTotal", 13, 'L'));
                builder.append("\r\n");
            } else {
                // Row 1: S.# | Item Code (narrower) | Item Description (wider)
                builder.append(AppUtils.padString("S.#", 4, 'R'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString("Item Code", 15, 'R'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString("Item Description", 60, 'R'));
                builder.append("\r\n");

                // Row 2: (indented) UOM | Qty | Rate | UnitDisc | Net
                builder.append(AppUtils.replicateSpaces(5)); // indent to align under "Item Code"
                builder.append(AppUtils.padString("UOM", 8, 'R'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString("Qty", 10, 'L'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString("Rate", 18, 'L'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString("UnitDisc", 15, 'L'));
                builder.append(AppUtils.replicateSpaces(1));
                builder.append(AppUtils.padString("Net", 18, 'L'));
                builder.append("\r\n");
            }

            // Closing separator line (81 dashes)
            builder.append(AppUtils.replicateString(81, "-"));
            builder.append("\r\n");
            builder.append(buildItemLines(itemDetails));
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Writes the company block, document title, an optional duplicate banner, document, salesman,
     * route and customer lines, the reference text and ship-to lines. It reads totalQuantity,
     * documentTypeLabel, titleLabel and shipToLines, so generateOrderReport must set them first.
     */
    public final void appendReportHeader(StringBuilder builder, HashMap orderParams) {
        try {
            String docPrefix = (String) orderParams.get("DocumentPrefix");
            comments = (String) orderParams.get("Comments");

            String docNumber = (String) orderParams.get("DocumentNumber");
            // The document number goes through AppUtils.toInt and is printed as an int after the
            // prefix and a hyphen.
            int docNum = AppUtils.toInt(docNumber);

            if (comments == null || comments.equalsIgnoreCase("null")) {
                comments = "";
            }

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String dateTimeStr = fmt.format(cal.getTime());

            // A non-blank division code switches to the division description and remarks;
            // otherwise the default company name and fixed address lines are printed.
            if (!LocationSettings.divisionCode.trim().equals("")) {
                companyName = DivisionInfo.divisionDescription;
                if (companyName != null && !companyName.isEmpty()) {
                    // The field width is the text length plus half the spare space of an 83-column
                    // line: a 20-character name gives (83-20)/2 = 31 and width 51. Over 83
                    // characters the padding turns negative, so the width drops below the length.
                    int padding = (83 - companyName.length()) / 2;
                    builder.append(AppUtils.padString(companyName, padding + companyName.length(), 'L'));
                    builder.append("\r\n");
                }

                String remarksStr = DivisionInfo.divisionRemarks;
                if (remarksStr != null && !remarksStr.isEmpty()) {
                    remarksStr = DivisionInfo.divisionRemarks;
                    // The split accepts CRLF, lone CR or lone LF, so each remark line is centred
                    // separately whatever line ending it uses.
                    String[] remarkLines = remarksStr.split("\r\n|\r|\n");
                    for (String remark : remarkLines) {
                        int padding = (83 - remark.length()) / 2;
                        builder.append(AppUtils.padString(remark, padding + remark.length(), 'L'));
                        builder.append("\r\n");
                    }
                }
            } else {
                int padding = (83 - companyName.length()) / 2;
                builder.append(AppUtils.padString(companyName, padding + companyName.length(), 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("PO Box: 1000, PH: 00-0000000, Fax:00-0000001", 63, 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Reg off : PO Box 20000, PH 00-0000002 Fax :00-0000003/0000004", 72, 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.padString("Example City", 47, 'L'));
                builder.append("\r\n");
            }

            builder.append("\r\n");

            // Credit notes print a CREDIT NOTE heading over the RETURN or DAMAGE label, and
            // titleLabel is not used.
            if (Double.parseDouble(totalQuantity) < 0.0) {
                builder.append(AppUtils.padString("CREDIT NOTE", 47, 'L'));
                builder.append("\r\n");

                int padding = (83 - documentTypeLabel.length()) / 2;
                builder.append(AppUtils.padString(documentTypeLabel, padding + documentTypeLabel.length(), 'L'));
                builder.append("\r\n");
            } else {
                int padding = (83 - titleLabel.length()) / 2;
                builder.append(AppUtils.padString(titleLabel, padding + titleLabel.length(), 'L'));
                builder.append("\r\n");
                builder.append("\r\n");
            }

            // A positive print request code marks a reprint and adds the starred duplicate banner.
            if (PrintTransaction.printRequestCode > 0) {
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

            builder.append(AppUtils.padString("DocumentNo: ", 12, 'R'));
            builder.append(AppUtils.padString(docPrefix + "-" + docNum, 68, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("DATE      : ", 12, 'R'));
            builder.append(AppUtils.padString("" + dateTimeStr, 68, 'R'));
            builder.append("\r\n");

            builder.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            builder.append(AppUtils.padString(SalesmanRepository.salesmanCode + "," + SalesmanRepository.getDisplayName(), 49, 'R'));
            builder.append(AppUtils.replicateSpaces(1));
            builder.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanRepository.phone), 17, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            builder.append(AppUtils.padString(RouteSettings.routeCode + "," + RouteSettings.routeName, 68, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("CUSTOMER  : ", 12, 'R'));
            builder.append(AppUtils.padString(CustomerData.customerCode + "," + CustomerData.customerName, 68, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateString(12, " "));
            builder.append(AppUtils.padString(CustomerData.address1 + CustomerData.address2 + CustomerData.address3, 68, 'R'));
            builder.append("\r\n");
            // The wrapped reference text is padded as a single field of 81 columns together with
            // its label.
            builder.append(AppUtils.padString("Reference : " + AppUtils.wrapText(80, comments), 81, 'R'));
            builder.append("\r\n");
            builder.append("\r\n");

            if (shipToLines != null && shipToLines.size() > 0) {
                for (int idx = 0; idx < shipToLines.size(); idx++) {
                    // Only the first ship-to line carries the "Ship To:" prefix; the rest are
                    // printed plainly at the same width.
                    if (idx == 0) {
                        builder.append(AppUtils.padString("Ship To:" + (String) shipToLines.get(idx), 80, 'R'));
                        builder.append("\r\n");
                    } else {
                        builder.append(AppUtils.padString((String) shipToLines.get(idx), 80, 'R'));
                        builder.append("\r\n");
                    }
                }
            }

            builder.append("\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Replaces itemDetails with the visit's items read through dataAccess, so context and
     * dataAccess must be set first. The language check runs before the try block, so a null
     * context throws to the caller. A null cursor leaves itemDetails unchanged, which is null in
     * quantityMode 0 after generateOrderReport clears it.
     */
    public final void loadTransactionDetails(int transactionType, int visitKey) {
        String langCode = AppHelper.language;

        String itemDescColumn = "ItemDescription";
        String itemDescAColumn = "ItemDescriptionA";

        // For a set language other than the English label, the two description columns swap, so
        // description holds the alternate-language text.
        if (langCode != null && langCode.length() != 0
                && !AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
            itemDescColumn = "ItemDescriptionA";
            itemDescAColumn = "ItemDescription";
        }

        try {
            Cursor cursor = dataAccess.getTransactionItemsWithPromotion(transactionType, visitKey);
            if (cursor != null) {
                itemDetails = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        OrderLine2 item = new OrderLine2();
                        item.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        item.description = cursor.getString(cursor.getColumnIndex(itemDescColumn));
                        item.alternateDescription = cursor.getString(cursor.getColumnIndex(itemDescAColumn));
                        item.unitOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        // getInt truncates any fractional quantity stored in the column.
                        item.quantity = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                        item.price = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        item.totalPromotion = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                        item.exciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        item.isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                        item.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                        item.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
                        item.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                        item.promotionTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                        item.eanNumber = cursor.getString(cursor.getColumnIndex("EANNumber"));
                        item.promotionPercentage = cursor.getDouble(cursor.getColumnIndex("PromotionPercentage"));
                        itemDetails.add(item);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("getTransactionDetailsData", e, OrderReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Returns the DisplayItemQuantity1 text from the first inventory row matching the visit and
     * item code, or "" when there is no row or an exception is logged.
     */
    public final String getShelfStock(int visitKey, String itemCode) {
        String result = "";

        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
            // visitKey is an int and is concatenated directly; DatabaseUtils.sqlEscapeString wraps
            // the item code in single quotes and doubles any quote inside it.
            String query = "SELECT ItemCode,DisplayItemQuantity1 FROM RtCustomerInventory AS CI INNER JOIN RtProduct AS P ON CI.ItemNumber = P.ItemNumber WHERE VisitKey = " + visitKey + " AND P.ItemCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(itemCode));

            Cursor cursor = app.database.executeQuery(query);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("DisplayItemQuantity1"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("getShelfStock", e, OrderReportBuilder.class.getSimpleName());
        }

        return result;
    }
}
