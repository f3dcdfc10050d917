/*
 * Builds an 80-column, CRLF-separated text printout of an order or draft invoice from a list of
 * OrderLine2 rows and static settings. buildReport stores the activity, order type, reference and
 * items in fields, and may split lines per UOM into expandedItems. It then picks a title and
 * ship-to lines and calls appendHeader followed by appendItemTable. appendItemTable writes the
 * column heads and appends what buildItemLines returns: rows, totals, a VAT breakup, signature
 * blocks and footer. The running totals are instance fields that keep their values between calls;
 * only netTotal is reset in buildItemLines, so the other totals cover every call made on the same
 * instance.
 */
package app.report;

import app.data.LocationSettings;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.OrderTransactionManager;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.CustomerSaleInfo;
import app.data.StartupLoader;
import app.data2.InvoiceTransaction;
import app.model.OrderLine2;
import app.model.ShipToAddress;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.SummaryBase;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The three public builder methods read fields that buildReport sets, such as textHelper,
 * reportTitle, shipToLines, reference and orderType, so calling them directly needs those fields
 * assigned first.
 */
public final class OrderReportBuilder6 {

    /**
     * Used for the per-UOM lookup, for string resources in the footer note and to construct the
     * PrintDataQuery.
     */
    public SummaryBase activity = null;
    /**
     * items is the caller's list as given; expandedItems is rebuilt only when
     * LocationSettings.uomExpansionCount is positive, and buildItemLines may sort whichever of the
     * two it receives in place.
     */
    public ArrayList items, expandedItems;
    public PrintDataQuery textHelper;
    public int orderType;
    /**
     * Running sums filled by buildItemLines: totalVatBase adds each line's lineAmount, grandTotal
     * adds vatAmount of non-FOC lines, and totalVatAmount adds discountValue times qty.
     */
    public double totalVatAmount = 0.0, totalVatBase = 0.0, grandTotal = 0.0;
    /**
     * Per-row scratch values, overwritten for each line in buildItemLines before that line is
     * written.
     */
    public String itemCode, itemDescription, barCode, uom;
    /**
     * By the code, quantity is printed in the Rate column, unitRate in the VAT % column and
     * lineAmount in the VAT Amt column; netTotal sums the shown quantities in calculation mode 0.
     */
    public double unitRate, lineAmount, quantity, discountPercent, vatAmount, netTotal;
    /**
     * companyName is used as is when the division code is blank and is replaced by the division
     * description otherwise; companyAddress gets the TIN text appended on every blank-division
     * header, so it grows on repeated calls.
     */
    public String companyName = "NORTHWIND TRADING CO", companyAddress = "Sample City, Country. ", reportTitle = "", reference = "";
    /**
     * Built only when a non-empty shipToKey is found; otherwise it keeps its earlier value, which
     * is null on a new instance.
     */
    public ArrayList shipToLines;
    public String shipToKey = null;

    /**
     * Returns the full text, null if an exception is thrown before the builder is created (for
     * example in the PrintDataQuery constructor), or the partial text built up to a later
     * exception.
     */
    public final String buildReport(SummaryBase activity, ArrayList items, int orderType, String ref) {
        StringBuilder sb = null;
        try {
            this.activity = activity;
            this.orderType = orderType;
            this.reference = ref;
            textHelper = new PrintDataQuery(this.activity);
            sb = new StringBuilder();
            this.items = items;
            // Expansion must run before the table is written, because the same condition below
            // makes the table use expandedItems instead of items.
            if (LocationSettings.uomExpansionCount > 0) {
                expandMultipleUom();
            }
            // printMode is tested first, so it wins even if it equals 2; any other orderType keeps
            // the previous reportTitle, which is empty on a new instance.
            if (orderType == AppHelper.printMode) {
                reportTitle = "DRAFT ORDER";
            } else if (orderType == 2) {
                // Any of the three draft statuses gives the confirmation-note title; this is the
                // same test appendHeader uses for the "not an invoice" line.
                if (LocationSettings.documentStatus.equals(AppConstants.draftStatusOne) || LocationSettings.documentStatus.equals(AppConstants.draftStatusTwo) || LocationSettings.documentStatus.equals(AppConstants.draftStatusThree)) {
                    reportTitle = "DELIVERY CONFIRMATION NOTE";
                } else {
                    reportTitle = "DRAFT INVOICE";
                }
            }
            // The ship-to key comes from the order note in print mode and from the invoice batch
            // info for type 2; other types keep the previous key.
            if (orderType == AppHelper.printMode) {
                shipToKey = OrderTransactionManager.invoiceNote;
            } else if (orderType == 2) {
                shipToKey = InvoiceTransaction.invoiceBatchInfo;
            }
            if (shipToKey != null && shipToKey.length() > 0) {
                shipToLines = new ArrayList();
                // The address found for the current customer and key is split into printable lines
                // by ShipToAddress.
                shipToLines = ShipToAddress.getShipToAddressLines(textHelper.getShipToAddress(CustomerData.customerId, shipToKey));
            }
            appendHeader(sb);
            if (LocationSettings.uomExpansionCount > 0) {
                appendItemTable(sb, expandedItems);
            } else {
                appendItemTable(sb, this.items);
            }
            // Eight blank CRLF lines follow the footer.
            sb.append(AppUtils.replicateString(8, "\r\n"));
        } catch (Exception e) {
            // Errors are logged and swallowed, so callers get partial text rather than an
            // exception.
            AppHelper.logException("generateOrderReport", e, OrderReportBuilder6.class.getSimpleName());
        }
        return sb != null ? sb.toString() : null;
    }

    /**
     * Writes the two-row column heading between dashed rules. Each row adds up to 80 columns:
     * 3+1+15+1+15+1+44 for the first and 4+3+1+10+1+9+1+9+1+10+1+13+1+16 for the second, matching
     * the item rows buildItemLines writes.
     */
    public final void appendItemTable(StringBuilder sb, ArrayList _items) {
        try {
            sb.append(AppUtils.replicateString(80, "-"));
            sb.append("\r\n");
            sb.append(AppUtils.padString("S.#", 3, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Item Code", 15, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("BarCode", 15, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Item Description", 44, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateSpaces(4));
            sb.append(AppUtils.padString("UOM", 3, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Qty", 10, 'L'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Rate", 9, 'L'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Disc", 9, 'L'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("VAT %", 10, 'L'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("VAT Amt", 13, 'L'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("LineTotal", 16, 'L'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(80, "-"));
            sb.append("\r\n");
            // buildItemLines logs its own errors and returns whatever it built, so a failure there
            // still leaves this heading in place.
            sb.append(buildItemLines(_items));
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderReportBuilder6.class.getSimpleName());
        }
    }

    /**
     * Writes the company block, title, optional duplicate banner, document fields and ship-to
     * lines; exceptions are logged and the text built so far stays in sb.
     */
    public final void appendHeader(StringBuilder sb) {
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            // The printed date uses the device's current time in 24-hour form.
            String strCurrentDate = df.format(c.getTime());
            if (LocationSettings.divisionCode.trim().equals("")) {
                // Centring width is (83 - length) / 2 + length with integer division; a
                // 20-character name gives 31 + 20 = 51 columns passed to padString.
                sb.append(AppUtils.padString(companyName, (83 - companyName.length()) / 2 + companyName.length(), 'L'));
                sb.append("\r\n");
                sb.append(AppUtils.padString("PO Box: 0000, PH: 00-0000000, Fax:00-0000000", 63, 'L'));
                sb.append("\r\n");
                sb.append(AppUtils.padString("Reg off : PO Box 00000, PH 00-0000000 Fax :00-0000000/0000000", 72, 'L'));
                sb.append("\r\n");
                // This runs on every header built in this branch, so a second call on the same
                // instance repeats the TIN text in the address.
                companyAddress += "TIN:" + AppUtils.trimOrEmpty(LocationSettings.salesTaxNumber);
                sb.append(AppUtils.padString(companyAddress, (83 - companyAddress.length()) / 2 + companyAddress.length(), 'L'));
                sb.append("\r\n");
            } else {
                // The division description replaces companyName in the field itself, so it stays
                // replaced for later calls; a null or empty description prints no name line.
                companyName = DivisionInfo.divisionDescription;
                if (companyName != null && !companyName.isEmpty()) {
                    sb.append(AppUtils.padString(companyName, (83 - companyName.length()) / 2 + companyName.length(), 'L'));
                    sb.append("\r\n");
                }
                if (DivisionInfo.divisionRemarks != null && !DivisionInfo.divisionRemarks.isEmpty()) {
                    int i = 1;
                    // Remarks split on CRLF, CR or LF, and each resulting line is centred with the
                    // same width formula; i counts lines so the last one can be told apart.
                    final String[] remarks = DivisionInfo.divisionRemarks.split("\r\n|\r|\n");
                    for (String s: remarks) {
                        if (i == remarks.length) {
                            sb.append(AppUtils.padString(s, (83 - s.length()) / 2 + s.length(), 'L'));
                            sb.append("\r\n");
                        } else {
                            sb.append(AppUtils.padString(s, (83 - s.length()) / 2 + s.length(), 'L'));
                            sb.append("\r\n");
                        }
                        i++;
                    }
                }
            }
            // An empty title gives width (83 - 0) / 2 = 41, the same as the blank line padded to
            // 41 just below.
            sb.append(AppUtils.padString(reportTitle, (83 - reportTitle.length()) / 2 + reportTitle.length(), 'L'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("", 41, 'L'));
            sb.append("\r\n");
            sb.append("\r\n");
            // A positive print request code adds a DUPLICATE COPY banner: two rules of 21 spaces
            // plus 42 asterisks, with the caption padded to 48.
            if (PrintTransaction.printRequestCode > 0) {
                sb.append(AppUtils.replicateSpaces(21));
                sb.append(AppUtils.replicateString(42, "*"));
                sb.append("\r\n");
                sb.append(AppUtils.padString("DUPLICATE COPY", 48, 'L'));
                sb.append("\r\n");
                sb.append(AppUtils.replicateSpaces(21));
                sb.append(AppUtils.replicateString(42, "*"));
                sb.append("\r\n");
                sb.append("\r\n");
            }
            // Only type-2 documents in one of the draft statuses carry this Invoice No line.
            if ((LocationSettings.documentStatus.equals(AppConstants.draftStatusOne) || LocationSettings.documentStatus.equals(AppConstants.draftStatusTwo) || LocationSettings.documentStatus.equals(AppConstants.draftStatusThree)) && orderType == 2) {
                sb.append(AppUtils.padString("Invoice No: ", 12, 'R'));
                sb.append(AppUtils.padString("<This is not an invoice>", 68, 'R'));
                sb.append("\r\n");
            }
            // Each label is padded to 12 and its value to 68, for 80 columns per line.
            sb.append(AppUtils.padString("DATE      : ", 12, 'R'));
            sb.append(AppUtils.padString("" + strCurrentDate, 68, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            // Code and name take 49 columns, then one space and the phone field of 17.
            sb.append(AppUtils.padString(SalesmanRepository.salesmanCode + "," + SalesmanRepository.getDisplayName(), 49, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanRepository.phone), 17, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            sb.append(AppUtils.padString(RouteSettings.routeCode + "," + RouteSettings.routeName, 68, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("CUSTOMER  : ", 12, 'R'));
            sb.append(AppUtils.padString(AppUtils.trimCustomerSuffix(CustomerData.customerName), 68, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.replicateString(12, " "));
            // The second customer line indents 12 spaces under the label and joins the code with
            // the three address parts.
            sb.append(AppUtils.padString(CustomerData.customerCode + "," + CustomerData.address1 + " " + CustomerData.address2 + " " + CustomerData.address3, 68, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("CUST TRN  : ", 12, 'R'));
            sb.append(AppUtils.padString(CustomerSaleInfo.tinNumber, 68, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString("Reference : ", 11, 'R'));
            sb.append(AppUtils.padString(reference, 68, 'R'));
            sb.append("\r\n");
            sb.append("\r\n");
            // Only the first ship-to line is prefixed with "Ship To:"; every line is padded to 80.
            if (shipToLines != null && shipToLines.size() > 0) {
                for (int i = 0; i < shipToLines.size(); i++) {
                    if (i == 0) { // the first line carries the "Ship To:" label
                        sb.append(AppUtils.padString("Ship To:" + (String) shipToLines.get(i), 80, 'R'));
                        sb.append("\r\n");
                    } else {
                        sb.append(AppUtils.padString((String) shipToLines.get(i), 80, 'R'));
                        sb.append("\r\n");
                    }
                }
            }
            sb.append("\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderReportBuilder6.class.getSimpleName());
        }
    }
    
    /**
     * Expand items with multiple UOMs into separate lines
     */
    public final void expandMultipleUom() {
        // For each order the detail UOM list is fetched and each entry with a positive baseQty
        // becomes a new row; an order with no such entry prints nothing. On an exception, the rows
        // added so far stay in expandedItems.
        try {
            // A new list on each call, so rows from an earlier expansion do not carry over.
            expandedItems = new ArrayList();
            for (int i = 0; i < items.size(); i++) {
                OrderLine2 order = (OrderLine2) items.get(i);
                ArrayList list = AppHelper.getDetailUomList(activity, order);
                for (OrderLine2 ol : (ArrayList<OrderLine2>) list) {
                    if (ol.baseQty > 0) {
                        // Fresh objects are built rather than reusing list entries, taking
                        // UOM-level values from the detail entry and header-level values from the
                        // parent order.
                        OrderLine2 uomLine = new OrderLine2();
                        uomLine.uomCode = ol.uomCode;
                        uomLine.itemCode = ol.itemCode;
                        uomLine.baseQty = ol.baseQty;
                        uomLine.lineRef = ol.lineRef;
                        uomLine.freeQty = ol.freeQty;
                        uomLine.unitPrice = ol.unitPrice;
                        uomLine.mrp = ol.mrp;
                        uomLine.taxRate = ol.taxRate;
                        // Route, warehouse, order and document keys come from the parent order,
                        // not the UOM entry.
                        uomLine.routeNo = order.routeNo;
                        uomLine.warehouse = order.warehouse;
                        uomLine.orderNo = order.orderNo;
                        uomLine.orderType = order.orderType;
                        uomLine.promoKey = order.promoKey;
                        uomLine.documentNo = order.documentNo;
                        uomLine.salesmanKey = order.salesmanKey;
                        uomLine.transactionKey = order.transactionKey;
                        expandedItems.add(uomLine);
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getMultipleUOMData", e, OrderReportBuilder6.class.getSimpleName());
        }
    }

    /**
     * Writes one two-row block per item, then the Sub Total row, VAT breakup, Total VAT and Total
     * Value lines, signature blocks, a note and a timestamp. On an exception it returns the text
     * built so far.
     */
    public final String buildItemLines(ArrayList itemList) {
        String lineReport = "";
        try {
            // line amount per VAT rate, and the tax description of each rate
            HashMap<Double, Double> rates = new HashMap();
            HashMap<Double, String> ratesTax = new HashMap();
            double qty, rate, lineTotal;
            // Only netTotal is reset here; totalVatBase, grandTotal and totalVatAmount carry over
            // from earlier calls on this instance.
            netTotal = 0;
            int serialNo = 0, shownQty = 0;
            String strRate, alphaValue, alphaValue_VAT, strVatAmount, alphaQty, vatBreakup = "";
            // Sort mode 1 sorts by description in descending case-insensitive order and then
            // reverses the list, giving ascending order. For "b", "A", "c" the sort gives c, b, A
            // and the reverse gives A, b, c; rows with equal descriptions come out in the reverse
            // of their input order. The list passed in is reordered in place.
            if (LocationSettings.getSortOrderMode() == 1) {
                Collections.sort(itemList, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        final OrderLine2 first = (OrderLine2) lhs;
                        final OrderLine2 second = (OrderLine2) rhs;
                        return second.getItemDescription().compareToIgnoreCase(first.getItemDescription());
                    }
                });
                Collections.reverse(itemList);
            }
            for (int i = 0; i < itemList.size(); i++) {
                OrderLine2 ol = (OrderLine2) itemList.get(i);
                itemCode = ol.getItemCode();
                itemDescription = ol.getItemDescription();
                barCode = ol.getBarCode();
                unitRate = ol.getUnitRate();

                // Mode 0 uses the case quantity as is; other modes truncate it, so 2.7 becomes 2
                // and lineAmount is rate times 2.
                if (LocationSettings.getCalculationMode() == 0) {
                    qty = ol.getCaseQty();
                    lineAmount = qty * ol.getRate();
                } else {
                    qty = (int) ol.getCaseQty();
                    lineAmount = ol.getRate() * qty;
                }
                // Added for every line, FOC rows included.
                totalVatBase = totalVatBase + lineAmount;

                uom = ol.getUom();
                // Line type 1 is printed as FOC with zero quantity and discount. Discount type 2
                // turns the value into a percentage of quantity, so a value of 5 on a quantity of
                // 50 gives 10; a zero quantity makes the double division give infinity or NaN.
                if (ol.getLineType() == 1) {
                    quantity = 0;
                    discountPercent = 0;
                } else {
                    quantity = ol.getQuantity();
                    if (ol.getDiscountType() == 2) {
                        discountPercent = (ol.getDiscountValue() / ol.getQuantity()) * 100;
                    } else {
                        discountPercent = ol.getDiscountValue();
                    }
                }

                // Both modes compute the same vatAmount, which reduces to (quantity + freeQty -
                // discountValue) * qty; with quantity 10, free 0, discount 1 and qty 3 it gives
                // 27. Mode 0 sums qty into netTotal, and other modes sum the whole qty into
                // shownQty.
                if (LocationSettings.getCalculationMode() == 0) {
                    netTotal = netTotal + qty;
                    vatAmount = ((ol.getQuantity() + ol.getFreeQty() - ol.getDiscountValue() + ol.getRate()) * qty) - (ol.getRate() * qty);
                } else {
                    shownQty = shownQty + (int) qty;
                    vatAmount = ((ol.getQuantity() + ol.getFreeQty() - ol.getDiscountValue() + ol.getRate()) * qty) - (ol.getRate() * qty);
                }

                // FOC lines are left out of grandTotal, though their lineAmount is already in
                // totalVatBase.
                if (ol.getLineType() != 1) {
                    grandTotal = grandTotal + vatAmount;
                }

                // For non-FOC lines, lineAmount is summed per unitRate key by exact double
                // equality. A rate already present has the amount added; a rate not found by the
                // last key is stored with its tax description, which is looked up only when a rate
                // is first stored.
                if (ol.getLineType() != 1) {
                    if (rates.size() != 0) {
                        int i2 = 1;
                        for (double k : rates.keySet()) {
                            if (k == unitRate) {
                                rates.put(k, rates.get(k) + lineAmount);
                                break;
                            } else {
                                if (!rates.containsKey(unitRate) && i2 == rates.size()) {
                                    rates.put(unitRate, lineAmount);
                                    ratesTax.put(unitRate, textHelper.getTaxDescription(ol.getTaxId()));
                                }
                            }
                            i2++;
                        }
                    } else {
                        rates.put(unitRate, lineAmount);
                        ratesTax.put(unitRate, textHelper.getTaxDescription(ol.getTaxId()));
                    }
                }
                // A null or empty code prints as blank padding.
                if (itemCode == null || itemCode.length() == 0) {
                    itemCode = "";
                }
                // First row: serial number from 1, code, barcode and description in 3/15/15/44
                // columns.
                lineReport += AppUtils.padString("" + (++serialNo), 3, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(itemCode, 15, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(barCode, 15, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(itemDescription, 44, 'R') + "\r\n";
                // Second row starts with a 4-space indent and the 3-column UOM.
                lineReport += AppUtils.spaces(4) + AppUtils.padString(uom, 3, 'R') + AppUtils.spaces(1);
                int flrQty = 0;
                // Mode 0 rounds qty and removes commas so parseDouble can read it. The text is
                // reformatted only when it has at most 7 characters and at most 4 integer digits;
                // otherwise the rounded text is printed as it is. Other modes print the truncated
                // whole number.
                if (LocationSettings.getCalculationMode() == 0) {
                    alphaQty = "" + AppUtils.formatDecimal(AppUtils.roundDecimal(qty, StartupLoader.getVersion())).replace(",", "");
                    flrQty = (int) Math.floor(Double.parseDouble(alphaQty));
                    if (alphaQty.length() <= 7 && String.valueOf(flrQty).length() <= 4) {
                        alphaQty = AppUtils.formatDecimal(Double.parseDouble(alphaQty));
                    }
                } else {
                    alphaQty = "" + (int) qty;
                }
                lineReport += AppUtils.padString(String.valueOf(alphaQty), 10, 'L') + AppUtils.spaces(1);
                // The Rate column shows the rounded quantity. It is reformatted only when its text
                // has at most 6 characters and at most 3 integer digits; the empty branch keeps
                // the raw text.
                rate = AppUtils.roundDecimal(quantity, StartupLoader.getVersion());
                lineTotal = AppUtils.roundDecimal(vatAmount, StartupLoader.getVersion());
                strRate = "" + rate;
                strRate = strRate.replace(",", "");
                int intValue = (int) Math.floor(rate);
                if (strRate.length() > 6 || String.valueOf(intValue).length() > 3) {
                } else {
                    strRate = AppUtils.formatDecimal(rate);
                    strRate = strRate.replace(",", "");
                }
                // FOC lines print FOC in the Rate column and add nothing to totalVatAmount; other
                // lines add discountValue times qty in both modes.
                if (ol.getLineType() == 1) {
                    lineReport += AppUtils.padString("FOC", 9, 'L') + AppUtils.spaces(1);
                } else {
                    if (LocationSettings.getCalculationMode() == 0) {
                        totalVatAmount = totalVatAmount + ol.getDiscountValue() * qty;
                    } else {
                        totalVatAmount = totalVatAmount + ol.getDiscountValue() * qty;
                    }
                    lineReport += AppUtils.padString(strRate, 9, 'L') + AppUtils.spaces(1);
                }
                // strRate is reused for the discount column with the same 6-character and 3-digit
                // limit, and "%" is appended below for discount type 2.
                strRate = "" + AppUtils.roundDecimal(discountPercent, StartupLoader.getVersion());
                strRate = strRate.replace(",", "");
                intValue = (int) Math.floor(AppUtils.roundDecimal(discountPercent, StartupLoader.getVersion()));
                if (strRate.length() > 6 || String.valueOf(intValue).length() > 3) {
                } else {
                    strRate = AppUtils.formatDecimal(AppUtils.roundDecimal(discountPercent, StartupLoader.getVersion()));
                    strRate = strRate.replace(",", "");
                }
                // FOC rows show 0.00 in the line-total column; other rows show the rounded
                // vatAmount, reformatted only within 9 characters and 6 integer digits.
                if (ol.getLineType() == 1) {
                    alphaValue_VAT = "0.00";
                } else {
                    alphaValue_VAT = "" + AppUtils.roundDecimal(lineTotal, StartupLoader.getVersion());
                    alphaValue_VAT = alphaValue_VAT.replace(",", "");
                    intValue = (int) Math.floor(AppUtils.roundDecimal(lineTotal, StartupLoader.getVersion()));
                    if (alphaValue_VAT.length() > 9 || String.valueOf(intValue).length() > 6) {
                    } else {
                        alphaValue_VAT = AppUtils.formatDecimal(AppUtils.roundDecimal(lineTotal, StartupLoader.getVersion()));
                        alphaValue_VAT = alphaValue_VAT.replace(",", "");
                    }
                }
                if (ol.getDiscountType() == 2) {
                    strRate += "%";
                }
                // For a non-taxable customer, the values printed in the VAT % and VAT Amt columns
                // are zeroed only after rates and totalVatBase have been updated; the summary then
                // swaps in zeros itself.
                if (CustomerData.getIsTaxable() == 0) {
                    unitRate = 0.0;
                    lineAmount = 0.0;
                }
                // The row ends with discount (9), unitRate (10), lineAmount (13) and line total
                // (16) columns, filling 80 columns.
                lineReport += AppUtils.padString(strRate, 9, 'L') + AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDecimal(unitRate), 10, 'L') + AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(lineAmount, StartupLoader.getVersion())), 13, 'L') + AppUtils.spaces(1)
                        + AppUtils.padString(alphaValue_VAT, 16, 'L') + "\r\n";
            }
            lineReport += AppUtils.replicateString(80, "-") + "\r\n";
            // Total Value starts from grandTotal rounded.
            double totalValue = AppUtils.roundDecimal(grandTotal, StartupLoader.getVersion());
            AppUtils.roundDecimal(totalVatBase, StartupLoader.getVersion());
            String strQty = "", strVat = "";
            // The quantity subtotal is netTotal in mode 0 and shownQty otherwise.
            if (LocationSettings.getCalculationMode() == 0) {
                strQty = "" + netTotal;
                strQty = AppUtils.formatDecimal(AppUtils.roundDecimal(Double.parseDouble(strQty), StartupLoader.getVersion())).replace(",", "");
            } else {
                strQty = "" + shownQty;
            }
            strVat = "" + totalVatAmount;
            strVat = AppUtils.formatDecimal(AppUtils.roundDecimal(Double.parseDouble(strVat), StartupLoader.getVersion())).replace(",", "");
            strVatAmount = "" + totalValue;
            strVatAmount = AppUtils.formatDecimal(AppUtils.roundDecimal(Double.parseDouble(strVatAmount), StartupLoader.getVersion())).replace(",", "");
            // Total VAT shows totalVatBase, or zero for a non-taxable customer.
            alphaValue_VAT = "" + (CustomerData.getIsTaxable() == 0 ? 0.0 : totalVatBase);
            alphaValue_VAT = AppUtils.formatDecimal(AppUtils.roundDecimal(Double.parseDouble(alphaValue_VAT), StartupLoader.getVersion())).replace(",", "");
            // The Total Value line shows grandTotal rounded plus the unrounded totalVatBase (zero
            // for a non-taxable customer), rounded again here for display.
            alphaValue = "" + (totalValue + (CustomerData.getIsTaxable() == 0 ? 0.0 : totalVatBase));
            alphaValue = AppUtils.formatDecimal(AppUtils.roundDecimal(Double.parseDouble(alphaValue), StartupLoader.getVersion())).replace(",", "");
            // Widths 4+9+1+4+11+9+27+15 add up to 80, putting the quantity, discount and value
            // sums under their columns.
            lineReport += AppUtils.replicateString(4, " ") + AppUtils.padString("Sub Total:", 9, 'R') + AppUtils.replicateString(1, " ") +
                    AppUtils.padString(strQty, 4, 'L') + AppUtils.replicateString(11, " ") +
                    AppUtils.padString(strVat, 9, 'L') + AppUtils.replicateSpaces(27) +
                    AppUtils.padString(strVatAmount, 15, 'L') + "\r\n\r\n";

            // One breakup row per stored rate: tax description, rate and rounded summed amount.
            // HashMap order is not defined, so row order can vary. Each row ends with CRLF plus 21
            // spaces, which indents the next row.
            for (double k : rates.keySet()) {
                vatBreakup += AppUtils.replicateString(8, " ") + AppUtils.padString(ratesTax.get(k), 12, 'R') + AppUtils.replicateString(10, " ")
                        + AppUtils.padString(AppUtils.formatDecimal(k), 12, 'R') + AppUtils.replicateString(10, " ") +
                        AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(rates.get(k), StartupLoader.getVersion())), 7, 'L') + "\r\n" + AppUtils.replicateString(21, " ");
            }

            // A non-taxable customer gets a single zero row instead of the per-rate rows.
            if (CustomerData.getIsTaxable() == 0) {
                vatBreakup = AppUtils.replicateString(8, " ") + AppUtils.padString(" ", 12, 'R') + AppUtils.replicateString(10, " ")
                        + AppUtils.padString(AppUtils.formatDecimal(0.0), 12, 'R') + AppUtils.replicateString(10, " ") +
                        AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(0.0, StartupLoader.getVersion())), 7, 'L') + "\r\n" + AppUtils.replicateString(21, " ");
            }

            // Total VAT starts at column 51 (51+10+12+7 = 80) and Total Value at column 40
            // (40+20+13+7 = 80), so both amounts end at column 80.
            lineReport = lineReport + AppUtils.replicateString(10, " ") + AppUtils.padString("VAT Breakup: ", 11, 'R') + vatBreakup + "\r\n" + AppUtils.replicateString(51, " ")
                    + AppUtils.padString("Total VAT", 10, 'R') + AppUtils.replicateString(12, " ") + AppUtils.padString(alphaValue_VAT, 7, 'L') + "\r\n"
                    + AppUtils.replicateString(40, " ") + AppUtils.padString("Total Value", 20, 'L') + AppUtils.replicateString(13, " ") + AppUtils.padString(alphaValue, 7, 'L') + "\r\n\r\n";
            
            lineReport += "\r\n\r\n\r\n";
            // Signature captions, the receiver line and the seal caption follow after three blank
            // lines.
            lineReport += AppUtils.padString("Salesman Signature", 18, 'R') + AppUtils.replicateSpaces(45) + AppUtils.padString("Customer Signature", 18, 'L') + "\r\n\r\n\r\n";
            lineReport += AppUtils.replicateString(18, "_") + AppUtils.replicateSpaces(26) + AppUtils.padString("Receiver's Name", 18, 'L') + AppUtils.replicateSpaces(1) + AppUtils.replicateString(18, "_") + "\r\n\r\n";
            lineReport += AppUtils.replicateString(65, " ") + AppUtils.padString("Customer Seal", 18, 'R') + "\r\n\r\n";
            
            // Print mode always uses the order note. Otherwise the trade id is checked against the
            // three draft statuses to choose the draft note; each note is wrapped to 80 columns.
            if (orderType == AppHelper.printMode) {
                lineReport = lineReport + AppUtils.wrapText(80, this.activity.getString(R.string.Note_IFFCOOrderInvoice)) + "\r\n\r\n";
            } else if (LocationSettings.getTradeIdNumber().equals(AppConstants.draftStatusOne) || LocationSettings.getTradeIdNumber().equals(AppConstants.draftStatusTwo) || LocationSettings.getTradeIdNumber().equals(AppConstants.draftStatusThree)) {
                lineReport = lineReport + AppUtils.wrapText(80, this.activity.getString(R.string.Note_IFFCODraftInvoice)) + "\r\n\r\n";
            } else {
                lineReport = lineReport + AppUtils.wrapText(80, this.activity.getString(R.string.Note_IFFCOOrderInvoice)) + "\r\n\r\n";
            }
            // The footer stamps the current date and time again when this method runs.
            String date = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String time = AppUtils.formatCurrentDate("hh:mm aa");
            lineReport += AppUtils.padString("Computer generated document on", 31, 'R') + AppUtils.padString(date, 10, 'R') + AppUtils.padString(" at ", 4, 'R') + AppUtils.padString(time, 8, 'R') + "\r\n\r\n";
        } catch (Exception e) {
            // Errors are logged and the partial lineReport is still returned.
            AppHelper.logException("generateItemTrnDetails", e, OrderReportBuilder6.class.getSimpleName());
        }
        return lineReport;
    }
}
