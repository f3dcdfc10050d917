/*
 * Builds one printable order or invoice document as a string, with English and Arabic labels, from
 * an order summary map and a list of OrderLine2 lines. generateOrderReport and
 * generateOrderReportWithVisit first set instance state (activity, dataHelper, reportType,
 * totalQuantityText, isReturn, items, shipToAddresses). They then call appendOrderHeader and
 * appendOrderDetails in that order, and may finish with a QR marker. The header stores balanceDue,
 * which buildItemLines later prints as the net amount, so the header must run before the details.
 * buildReport turns Track rows into OrderLine2 lines and hands them to generateOrderReport. Each
 * stage catches and logs its own exceptions, so a failure leaves the text built up to that point.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.q0_2;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.model.ShipToAddress;
import app.model2.Track;
import app.print.DbCommon;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats order headers, item details, totals, and return sections for printing.
 */
public final class OrderReportPrinter extends q0_2 {
    /**
     * Count of dashes in each separator rule; lineWidth exposes the same value to the rest of the
     * class.
     */
    private static final int RECEIVED_ITEMS_LINE_WIDTH = 118;
    private static final String UPPER_DUPLICATE_COPY_TEXT = "DUPLICATE COPY";

    /**
     * Chooses the header title. 2 gives the tax invoice branch, and a value equal to
     * AppHelper.printMode gives the pre-sales order branch. Any other value prints no title and
     * leaves the document-number label empty.
     */
    public int reportType;
    public FragmentActivity activity = null;
    /**
     * Created fresh from the activity in each generate method; tax, ship-to and item queries all
     * go through it, so it must be set before appendOrderHeader, buildItemLines or
     * loadTransactionDetails runs.
     */
    public PrintDataQuery dataHelper;

    /**
     * Per-line scratch values rewritten on every pass of the loop in buildItemLines. itemCode is
     * filled from the barcode and itemName from the item code, which matches the columns they
     * print in.
     */
    public String itemCode;
    public String itemName;
    public String itemDescription;
    public String itemDescriptionSecondary;
    public String vatPercent;
    public String documentTitle;
    public double rate;
    public double quantity;
    /**
     * Read from the ShipToCode summary entry; when it is non-empty, its address lines are looked
     * up into shipToAddresses before the header is built.
     */
    public String shipToCode = null;
    public ArrayList shipToAddresses;
    /**
     * True when the summary's TotalQuantity is negative. It switches labels, quantities and prices
     * to the return fields, and it chooses which query loadTransactionDetails runs.
     */
    public boolean isReturn = false;
    /**
     * Running quantity total used in quantity mode 0; buildItemLines resets it to zero at its
     * start.
     */
    public double totalQuantity;
    public double lineMargin;
    /**
     * Holds the summary's TotalQuantity text. The generate methods parse it first, so a null or
     * non-numeric value ends them before the header is built.
     */
    public String totalQuantityText;
    public double lineVat;
    public String lineReference;
    public double vatRate;
    /**
     * Set by appendOrderHeader from BalanceDueAmount and printed by buildItemLines as the net
     * invoice or credit note amount.
     */
    public double balanceDue;
    private DecimalFormat decimalFormat = new DecimalFormat("0.000");
    private DecimalFormat currencyFormat = new DecimalFormat("0.00");
    public final int lineWidth = RECEIVED_ITEMS_LINE_WIDTH;
    /**
     * Sum of net line amounts for lines that are not free goods. Nothing shown resets it, so it
     * keeps adding across every buildItemLines call on the same instance.
     */
    public double totalExclVat = 0;
    /**
     * VAT counterpart of totalExclVat, summed from lineVat under the same rule and never reset in
     * the shown code.
     */
    public double totalVat = 0;
    public final String duplicateCopyLabel = UPPER_DUPLICATE_COPY_TEXT;
    public String qrCode;
    /**
     * Lines the report prints: either the list passed in or the rows loadTransactionDetails reads.
     * appendOrderHeader looks at element 0 to choose the credit-note title.
     */
    public ArrayList items; //OrderLine2

    public OrderReportPrinter() {

    }

    /**
     * Reads DivisionID from the summary so the company remarks can be looked up, then appends the
     * whole item section built by buildItemLines. An exception here is logged and leaves s
     * unchanged.
     */
    public final void appendOrderDetails(StringBuilder s, ArrayList items, HashMap summaryData) {
        try {
            s.append(buildItemLines(AppUtils.toInt((String) summaryData.get("DivisionID")), items));
        } catch (Exception e) {
            AppHelper.logException("generateOrderDetails", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Appends the title, TIN row, optional duplicate banner, document, salesman, route and
     * customer rows, ship-to lines, supply date and the two column-heading rows. Besides writing
     * output, it sets balanceDue and, on the credit-note or pre-sales paths, documentTitle. Any
     * exception is logged and the header stops where it failed.
     */
    public final void appendOrderHeader(StringBuilder reportBuilder, HashMap invoiceData) {
        int width = lineWidth;

        try {
            String documentPrefix = (String) invoiceData.get("DocumentPrefix");
            int documentNumber = AppUtils.toInt((String) invoiceData.get("DocumentNumber"));
            double totalTax = AppUtils.toDouble((String) invoiceData.get("TotalTaxes"));
            // Kept on the instance because buildItemLines prints it as the net amount after the
            // header is done.
            this.balanceDue = AppUtils.toDouble((String) invoiceData.get("BalanceDueAmount"));
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            int paymentType = AppUtils.toInt((String) invoiceData.get("PaymentType"));
            String orderDeliveryRoute = (String) invoiceData.get("OrderDeliveryRoute");
            String dsdNumber = (String) invoiceData.get("DSDNumber");
            String comments = (String) invoiceData.get("Comments");
            // The stored text "null" is treated the same as a missing comment, so the Remark row
            // prints empty.
            if (comments == null || comments.equalsIgnoreCase("null")) {
                comments = "";
            }
            String invoiceLabel = "";

            if (reportType == 2) {
                String invoiceText = "TAX INVOICE -   فاتورة ضريبية";
                // In invoice mode 2, a summary without a usable Invoice value (null, empty or the
                // text "null") is titled as a delivery note instead of a tax invoice.
                if (LocationSettings.invoiceMode == 2) {
                    if (invoiceData.get("Invoice") == null || ((String) invoiceData.get("Invoice")).isEmpty() || ((String) invoiceData.get("Invoice")).equals("null")) {
                        invoiceText = "DELIVERY NOTE -  مذكرة تسليم";
                    }
                }
                invoiceLabel = "Invoice No : ";

                // A negative total marks a return, and the title then depends on the first line's
                // transaction type, "3" or "2". Any other type prints no title row. An empty items
                // list throws here, which ends the header at this point.
                if (Double.parseDouble(totalQuantityText) < 0)
                {
                    if (((OrderLine2) items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(3))) {
                        // Print format 0 gives a credit-note title with the kind of return on a
                        // second row and relabels the document number. Other formats keep the
                        // invoice title.
                        if (CustomerSaleInfo.printFormat == 0) {
                            documentTitle = "Damage";
                            invoiceLabel = "Credit Note No: ";
                            reportBuilder.append(c(250, "Tax Credit Note  إشعار دائن ضريبي", true, true));
                            reportBuilder.append(c(250, documentTitle, true, true));
                        } else {
                            reportBuilder.append(c(250, invoiceText, true, true));
                        }
                    } else if (((OrderLine2) items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        if (CustomerSaleInfo.printFormat == 0) {
                            documentTitle = "Return";
                            invoiceLabel = "Credit Note No : ";
                            reportBuilder.append(c(250, "Tax Credit Note  إشعار دائن ضريبي", true, true));
                            reportBuilder.append(c(250, documentTitle, true, true));
                        } else {
                            reportBuilder.append(c(250, invoiceText, true, true));
                        }
                    }
                } else {

                    reportBuilder.append(c(250, invoiceText, true, true));
                }
            } else if (reportType == AppHelper.printMode) {
                invoiceLabel = "Order No   : ";
                if (Double.parseDouble(totalQuantityText) < 0) {
                    if (((OrderLine2) items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(3))) {
                        String invoiceText = "Pre-Sales Damage Order";
                        documentTitle = "Pre-Sales Damage Order";
                        reportBuilder.append(c(250, invoiceText, true, true));
                    } else if (((OrderLine2) items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        String invoiceText = "Pre-Sales Return Order";
                        documentTitle = "Pre-Sales Return Order";
                        reportBuilder.append(c(250, invoiceText, true, true));
                    }
                } else {
                    String invoiceText = "Pre-Sales Order";
                    documentTitle = "Pre-Sales Order";
                    reportBuilder.append(c(250, invoiceText, true, true));
                }
            }
            String tinNo = "";
            tinNo = "TIN Number - " + AppUtils.nullToEmpty(LocationSettings.salesTaxNumber) + "رقم التعريف الضريبي";
            reportBuilder.append(c(250, tinNo, true, true));

            // --- Invoice Metadata ---
            d();
            // A positive print request code marks a reprint, framed by two rows of 42 asterisks
            // around the duplicate-copy text.
            if (PrintTransaction.printRequestCode > 0) {
                String dd = AppUtils.replicateString(42, "*");
                reportBuilder.append(c(180, dd, true, true));
                reportBuilder.append(c(320, UPPER_DUPLICATE_COPY_TEXT, true, true));
                reportBuilder.append(c(180, dd, true, true));
            }
            d();
            String customerInvoiceName = "";
            // The alternate customer name is printed only when it is present and differs, ignoring
            // case, from the main name. Otherwise the name row below gets an empty string.
            if (CustomerData.customerNameA != null && CustomerData.customerName.equalsIgnoreCase(CustomerData.customerNameA) == false) {
                customerInvoiceName = CustomerData.customerNameA;
            }

            String SalesmanName = SalesmanRepository.getDisplayName();
            // Keeps the salesman name to at most 36 characters before it joins the phone number on
            // one row.
            if (SalesmanName.length() > 36) {
                SalesmanName = SalesmanName.substring(0, 36);
            }

            reportBuilder.append(c(0, invoiceLabel + documentPrefix + documentNumber + "  رقم الفاتورة", true, false)
                    + b("Date : " + currentDate + "      التاريخ", 470, true, true, 30));
            reportBuilder.append(c(0, "Salesman : " + AppUtils.nullToEmpty(SalesmanRepository.phone) + "," + SalesmanName, true, false)
                    + b("المندوب / جوال المندوب", 640, true, true, 20));

            reportBuilder.append(c(0, "Route : " + RouteSettings.routeCode + "," + RouteSettings.routeName, true, false)
                    + b("المسار", 680, true, true, 15));

            reportBuilder.append(c(0, "Customer : " + AppUtils.trimCustomerSuffix(CustomerData.customerName), true, true));
            reportBuilder.append(b("العميل: ", 760, true, false, 8));
            // Arabic characters take less width, so the right-aligned name is shifted per Arabic character
            int arabicCount = 0;
            String allNumber = customerInvoiceName;
            if (allNumber != null && !allNumber.isEmpty()) {
                // Counts characters in the Arabic Unicode blocks, including the supplementary
                // range written with \x{...}, and each match lowers the value passed to b by 10.
                // Example: a name with 4 Arabic letters and 2 spaces gives arabicCount 4, so b
                // receives 740 - 40 = 700.
                String regex = "[\\u0600-\\u06FF\\u0750-\\u077F\\u08A0-\\u08FF\\uFB50-\\uFDFF\\uFE70-\\uFEFF\\x{1EE00}-\\x{1EEFF}]";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(allNumber);

                while (matcher.find()) {
                    arabicCount++;
                }
            }
            reportBuilder.append(b(customerInvoiceName, 740 - (arabicCount * 10), true, true, customerInvoiceName.length()));
            reportBuilder.append(c(0, "Address : " + CustomerData.customerCode + "," + CustomerData.address1 + "," + CustomerData.address2, true, false)
                    + b("عنوان العميل", 640, true, true, 20));
            reportBuilder.append(c(0, "Customer TIN : " + AppUtils.nullToEmpty(CustomerSaleInfo.tinNumber), true, false)
                    + b(" رقم التعريف الضريبي للعميل", 570, true, true, 30));
            reportBuilder.append(c(0, "CRN Number : " + AppUtils.nullToEmpty(CustomerSaleInfo.gstNumber), true, false)
                    + b("رقم السجل التجاري", 640, true, true, 20));
            reportBuilder.append(c(0, "Remark : " + comments, true, false)
                    + b("ملاحظة", 710, true, true, 10));

            d();
            // The first ship-to line carries the "Ship To:" prefix; later lines print bare.
            if (shipToAddresses != null && shipToAddresses.size() > 0) {
                for (int i = 0; i < shipToAddresses.size(); i++) {
                    if (i == 0) {
                        reportBuilder.append(c(0, "Ship To:" + (String) shipToAddresses.get(i), true, true));
                    } else {
                        reportBuilder.append(c(0, (String) shipToAddresses.get(i), true, true));
                    }

                }
            }
            if (isReturn) {
                reportBuilder.append(c(0, "Date of Returns :" + currentDate, true, false));
            } else {
                reportBuilder.append(c(0, "Date of Supply :" + currentDate, true, false));
            }
            d();


            // The header ends with two heading rows between separators, and buildItemLines prints
            // each line in the matching two-row form.
            reportBuilder.append(c(0, AppUtils.replicateString(width, "-"), false, true));
            reportBuilder.append(c(0, "#", true, false) + c(40, "Item Description ", true, false) +
                    c(220, "Item Code رقم المنتج", true, false) + c(410, "Qty الوحدة", true, false) +
                    c(510, "Rate السعر", true, false) + c(620, "Disc الخصم", true, false) + c(730, "Net المبلغ", true, true)
            );
            reportBuilder.append(c(40, "وصف المنتج", true, false) +
                    c(250, "Barcode الباركود", true, false) + c(420, "VAT Code كود الضريبة", true, false) +
                    c(710, "VAT الضريبة", true, true)
            );

            if (isReturn) {
                // The extra original-invoice heading row shows only for returns with route type 0
                // and route timeout 1. buildItemLines uses the same test before printing the
                // matching detail row.
                if (RouteControlRepository.routeType == 0 && RouteSettings.routeTimeout == 1) {
                    reportBuilder.append(c(40, "Org. Inv.# ", true, false) +
                            c(180, "Qty Sold ", true, false) + c(300, "UOM ", true, false) + c(380, "Rate ", true, false)
                            + c(480, "Vat% ", true, false) + c(580, "Org.Amt. ", true, true));
                    reportBuilder.append(c(40, "لفاتورة الأصلية", true, true));
                }
            }
            reportBuilder.append(c(0, AppUtils.replicateString(width, "-"), false, true));

        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds the item section and everything after it: two rows per line, total quantity, total
     * excluding VAT, a VAT breakup by rate, net amount, signature block, price disclaimer, wrapped
     * company remarks and a footer. It reads isReturn, dataHelper, activity and balanceDue from
     * the instance, and it adds to totalExclVat and totalVat. On an exception it logs and returns
     * the text built so far.
     */
    public final String buildItemLines(int divisionID, ArrayList items) {
        String itemTRXs = "";

        try {
            OrderLine2 itemLine2;
            totalQuantity = 0;
            String lineAmountText = "0";
            String totalQuantityText;
            int lineNumber = 0;
            String tmpQty = "0";
            int qty = 0;
            int totalQty = 0;
            // Both maps are keyed by each line's rounded VAT rate. The first sums VAT amounts, and
            // the second keeps the tax description from the first line seen with that rate.
            HashMap<Double, Double> vatBreakupList = new HashMap<Double, Double>();
            HashMap<Double, String> vatBreakuptaxDescription = new HashMap<Double, String>();

            for (int i = 0; i < items.size(); i++) {
                itemLine2 = (OrderLine2) items.get(i);
                lineNumber++;
                // The parsed value is not used further, but a transaction type that is not an
                // integer throws here and ends the whole section at the catch.
                String sno = String.valueOf(Integer.parseInt(itemLine2.getTransactionType()));
                this.itemCode = itemLine2.getItemBarcode();
                this.itemName = itemLine2.getItemCode();
                itemDescription = itemLine2.getItemDescription();
                itemDescriptionSecondary = itemLine2.getItemDescription2();
                double itemVATRate = itemLine2.getItemExciseTax();
                this.vatPercent = String.valueOf(dataHelper.getTaxPercentage(itemLine2.getTaxId())) + "%";

                // Outside the target trade identity, the primary description is cut to 22
                // characters.
                if (LocationSettings.getTradeIdentity().equals(AppConstants.TARGET_TRADE_IDENTITY) == false) {
                    if (itemDescription.length() > 22) {
                        itemDescription = itemDescription.substring(0, 22);
                    }
                }
                // Quantity modes other than 0 truncate the quantity to an int, so 2.7 prints as 2.
                // Mode 0 keeps the double in this.quantity.
                if (isReturn) {
                    if (LocationSettings.getQuantityMode() != 0)
                    {
                        qty = (int) itemLine2.getReturnQuantity();
                        tmpQty = String.valueOf(qty);
                    } else {
                        this.quantity = itemLine2.getReturnQuantity();
                    }
                } else {
                    if (LocationSettings.getQuantityMode() != 0)
                    {
                        qty = (int) itemLine2.getQuantity();
                        tmpQty = String.valueOf(qty);
                    } else {
                        this.quantity = itemLine2.getQuantity();
                    }
                }
                this.lineReference = itemLine2.getUnitOfMeasure();

                // The net amount is price minus promotion, times quantity, and the discount column
                // is promotion times quantity; returns use the rtn price and promotion. Example:
                // price 10, promotion 2 and quantity 3 give lineMargin 24 and discount text for 6.
                if (isReturn) {
                    if (LocationSettings.getQuantityMode() == 0) {
                        this.totalQuantity = this.totalQuantity + this.quantity;
                        this.lineMargin = ((itemLine2.rtnItemPrice) - (itemLine2.rtnItemTotalPromotion)) * (this.quantity);
                        this.lineVat = itemLine2.getItemExciseTax() * (this.quantity);
                        lineAmountText = AppUtils.formatDecimal((itemLine2.rtnItemTotalPromotion) * (this.quantity));
                    } else {
                        totalQty = totalQty + qty;
                        lineMargin = ((itemLine2.rtnItemPrice) - (itemLine2.rtnItemTotalPromotion)) * (qty);
                        lineVat = itemLine2.getItemExciseTax() * (qty);
                        lineAmountText = AppUtils.formatDecimal((itemLine2.rtnItemTotalPromotion) * (qty));

                    }
                } else {
                    if (LocationSettings.getQuantityMode() != 0)
                    {
                        totalQty = totalQty + qty;
                        lineMargin = ((itemLine2.getItemPrice()) - (itemLine2.getItemPromotion())) * (qty);
                        lineVat = itemLine2.getItemExciseTax() * (qty);
                        lineAmountText = AppUtils.formatDecimal((itemLine2.getItemPromotion()) * (qty));
                    } else {
                        this.totalQuantity = this.totalQuantity + this.quantity;
                        this.lineMargin = ((itemLine2.getItemPrice()) - (itemLine2.getItemPromotion())) * (this.quantity);
                        this.lineVat = itemLine2.getItemExciseTax() * (this.quantity);
                        lineAmountText = AppUtils.formatDecimal((itemLine2.getItemPromotion()) * (this.quantity));

                    }
                }
                // VAT amount for the line, always taken from the untruncated quantity, even in
                // integer quantity mode.
                double lineAmount = 0;
                if (isReturn) {
                    lineAmount = (itemLine2.rtnItemExciseTax) * (itemLine2.getReturnQuantity());
                } else {
                    lineAmount = itemVATRate * (itemLine2.getQuantity());
                }
                // Derives a whole-number percentage from the two amounts: VAT 3.6 on a net of 24
                // gives 3.6 * 100 / 24 = 15. A net of zero makes the double division non-finite
                // rather than throwing.
                this.vatRate = AppUtils.roundDecimal(((lineAmount * 100) / (lineMargin)), 0);
                // For promotion type 2 with a positive value, the discount column shows the
                // promotion value with a percent sign instead of the amount.
                if ((itemLine2.getPromotionValue()) > 0) {
                    if ((itemLine2.getPromotionType()) == 2) {
                        lineAmountText = AppUtils.roundDecimal(itemLine2.getPromotionValue(), StartupLoader.getVersion()) + "%";
                    }
                }
                // Only lines whose free-good flag is not 1 add to the totals and the VAT breakup.
                if ((itemLine2.getFreeGoodFlag()) != 1) {
                    this.rate = itemLine2.getItemPrice();
                    this.totalExclVat = this.totalExclVat + this.lineMargin;
                    this.totalVat = this.totalVat + this.lineVat;

                    // Adds this line's VAT to the entry whose key equals its rate. When no key
                    // matches, a new entry is made once the loop reaches the last key. Example:
                    // lines with VAT 3.6 and 1.5, both at rate 15, leave one entry 15.0 mapped to
                    // 5.1.
                    if (vatBreakupList.size() != 0) {
                        int count = 1;
                        for (double vatRate : vatBreakupList.keySet()) {
                            //Only for vat rate  = item wise vatrate ,  add vat percentage and sum amount
                            if (vatRate == this.vatRate) {
                                double vatAmount = (double) vatBreakupList.get(Double.valueOf(vatRate));
                                vatAmount = vatAmount + lineAmount;
                                vatBreakupList.put(vatRate, vatAmount);
                                break;

                            } else if (!vatBreakupList.containsKey(this.vatRate)) {//if vatBreakupList is not having dynamic vat rate == item wise vat , add the vat percentage
                                if (count == vatBreakupList.size()) {
                                    vatBreakupList.put(this.vatRate, lineAmount);
                                    String taxDesc = dataHelper.getTaxDescription(itemLine2.getTaxId());
                                    vatBreakuptaxDescription.put(this.vatRate, taxDesc);
                                }
                            }
                            count++;
                        }
                    } else {
                        vatBreakupList.put(this.vatRate, lineAmount);
                        String taxDesc = dataHelper.getTaxDescription(itemLine2.getTaxId());
                        vatBreakuptaxDescription.put(this.vatRate, taxDesc);
                    }
                } else {
                    // Free goods print with a zero net amount and FOC in the rate column, and they
                    // leave the totals untouched.
                    this.rate = 0;
                    this.lineMargin = 0;
                }

                // Grouping commas are stripped from the formatted quantity before it is printed.
                if (LocationSettings.getQuantityMode() == 0) {
                    tmpQty = AppUtils.formatDecimal(AppUtils.roundDecimal(this.quantity, StartupLoader.getVersion())).replace(",", "");
                } else {
                    tmpQty = String.valueOf(qty);
                }

                // For other trade identities, a non-empty secondary description longer than 20
                // characters is cut to 20, and shorter ones are cleared; it prints on the line's
                // second row. The target identity instead prints both descriptions in the first
                // row group.
                if (!LocationSettings.getTradeIdentity().equals(AppConstants.TARGET_TRADE_IDENTITY)) {
                    if (this.itemDescriptionSecondary != null && this.itemDescriptionSecondary.length() > 0) {
                        if (this.itemDescriptionSecondary.length() > 20) {
                            itemDescriptionSecondary = this.itemDescriptionSecondary.substring(0, 20);
                        } else {
                            itemDescriptionSecondary = "";
                        }
                    }
                    itemTRXs = itemTRXs + c(0, String.valueOf(lineNumber), true, false) + c(20, AppUtils.nullToEmpty(itemDescription), true, false) + c(290, this.itemName, true, false);
                } else {
                    itemTRXs = itemTRXs + c(0, String.valueOf(lineNumber), true, false) + c(40, AppUtils.nullToEmpty(itemDescription), true, true) + c(50, AppUtils.nullToEmpty(itemDescriptionSecondary), true, true) + c(220, this.itemName, true, false);
                }

                // Returns show the formatted return quantity with the return unit of measure;
                // other lines show tmpQty with the item's unit.
                if (isReturn) {
                    itemTRXs = itemTRXs + c(410, AppUtils.formatDecimal(itemLine2.getReturnQuantity()) + "-" + itemLine2.rtnUnitOfMeasure, true, false);
                } else {
                    itemTRXs = itemTRXs + c(410, tmpQty + "-" + itemLine2.getUnitOfMeasure(), true, false);
                }
                // The rate is rounded through AppUtils.roundDecimal with
                // StartupLoader.getVersion() as its second argument, then parsed back so it can be
                // formatted for the column.
                String orderItemRate = "";
                if (isReturn) {
                    orderItemRate = String.valueOf(AppUtils.roundDecimal(itemLine2.rtnItemPrice, StartupLoader.getVersion()));
                } else {
                    orderItemRate = String.valueOf(AppUtils.roundDecimal(itemLine2.getItemPrice(), StartupLoader.getVersion()));
                }
                if ((itemLine2.getFreeGoodFlag()) == 1) {
                    itemTRXs = itemTRXs + c(530, "FOC", true, false);
                } else {
                    itemTRXs = itemTRXs + c(530, AppUtils.formatDecimal(Double.parseDouble(orderItemRate)), true, false);
                }
                itemTRXs = itemTRXs + c(640, lineAmountText, true, false);
                // The net column prints lineMargin, which is zero for free goods.
                itemTRXs = itemTRXs + b(AppUtils.formatDecimal(Double.parseDouble(String.valueOf(lineMargin))), 710, true, true, 10);
                if (!LocationSettings.getTradeIdentity().equals(AppConstants.TARGET_TRADE_IDENTITY)) {
                    itemTRXs = itemTRXs + c(30, AppUtils.nullToEmpty(itemDescriptionSecondary), true, false);
                }
                // Second row of the line: barcode, the tax percentage from the tax table and the
                // VAT amount.
                itemTRXs = itemTRXs + c(180, AppUtils.nullToEmpty(itemCode), true, false) + c(420, vatPercent, true, false) + b(AppUtils.formatDecimal(Double.parseDouble(String.valueOf(lineAmount))), 710, true, true, 10);
                if (isReturn) {
                    // Matches the extra heading row that appendOrderHeader prints under the same
                    // route test: original document number, quantity, unit, rate, rounded VAT rate
                    // and lineVat.
                    if (RouteControlRepository.getRouteType() == 0 && RouteSettings.getRouteTimeout() == 1) {
                        itemTRXs = itemTRXs + c(20, String.valueOf(itemLine2.rtnDocumentNumber), true, false) + c(180, tmpQty, true, false) + c(310, this.lineReference, true, false)
                                + c(380, AppUtils.formatDecimal(Double.parseDouble(String.valueOf(rate))), true, false) + c(480, AppUtils.formatDecimal(AppUtils.roundValue(this.vatRate, StartupLoader.getVersion())), true, false)
                                + c(600, AppUtils.formatDecimal(Double.parseDouble(String.valueOf(lineVat))), true, true);
                    }
                }

                itemTRXs = itemTRXs + c(0, AppUtils.replicateString(lineWidth, "-"), false, true);

            }
            // Commas are removed so the text can go back through Double.parseDouble on the Total
            // Qty row.
            if (LocationSettings.getQuantityMode() != 0) {
                totalQuantityText = String.valueOf(totalQty);
            } else {
                totalQuantityText = AppUtils.formatDecimal(AppUtils.roundDecimal(this.totalQuantity, StartupLoader.getVersion())).replace(",", "");
            }
            itemTRXs = itemTRXs + c(220, "Total Qty", true, false) + c(410, AppUtils.formatDecimal(Double.parseDouble(String.valueOf(totalQuantityText))), true, true);
            itemTRXs = itemTRXs + c(300, "Total Excluding VAT  المجموع دون الضريبة", true, false) + b(AppUtils.formatDecimal(this.totalExclVat), 710, true, true, 10);

            d();
            itemTRXs = itemTRXs + c(400, "تفاصيل قيمة الضريبة المضافة VAT Breakup", true, true);
            // HashMap order is unspecified, so breakup rows may print in any rate order. Each key
            // prints as a double, for example 15.0%.
            for (double description : vatBreakupList.keySet()) {
                itemTRXs = itemTRXs + c(400, vatBreakuptaxDescription.get(description) + " " + description + "%", true, false) + b(AppUtils.formatDecimal((double) vatBreakupList.get(Double.valueOf(description))), 710, true, true, 10);
            }
            String totalVatText = AppUtils.formatDecimal(AppUtils.roundDecimal(this.totalVat, StartupLoader.getVersion())).replace(",", "");
            String netInvoiceText = "";
            // Comes from balanceDue, which appendOrderHeader sets. If the header failed before
            // setting it, the value left by an earlier report on this instance, or zero, is
            // printed.
            netInvoiceText = AppUtils.formatDecimal(AppUtils.roundDecimal(this.balanceDue, StartupLoader.getVersion())).replace(",", "");

            d();
            if (isReturn) {
                itemTRXs = itemTRXs + c(300, "Net credit note Amount إجمالي الفاتورة", true, false) + b(netInvoiceText, 710, true, true, 10);
            } else {
                itemTRXs = itemTRXs + c(400, "Net Invoice Amt إجمالي الفاتورة", true, false) + b(netInvoiceText, 710, true, true, 10);
            }

            d();
            itemTRXs = itemTRXs + c(20, "Item / Items received in Good Condition.", true, true);
            itemTRXs = itemTRXs + c(20, "استلمت البضاعة بحالة جيدة.", true, true);
            itemTRXs = itemTRXs + c(20, "توقيع المستلم  Receiver's Name", true, false) + c(300, " | Customer Signature and Stamp توقيع العميل والختم\u00a0", true, true);
            itemTRXs = itemTRXs + c(300, " | ", true, true);
            itemTRXs = itemTRXs + c(300, " | ", true, true);
            itemTRXs = itemTRXs + c(300, " | ", true, true);
            itemTRXs = itemTRXs + c(320, "Salesman Signature  توقيع البائع", true, true);

            d();
            d();
            // Only the English disclaimer includes the location's base currency code; the other
            // disclaimer rows are fixed text.
            String currency = LocationSettings.getBaseCurrencyCode();
            itemTRXs = itemTRXs + c(20, "All prices quoted are in " + currency + " and are net and exclusive of all applicable taxes other ", true, true);
            itemTRXs = itemTRXs + c(20, "than VAT, such as sales, customs duties, excise, levies, duties, cess, border  ", true, true);
            itemTRXs = itemTRXs + c(20, "clearance, charges, fees, surcharges, impost or any other regulatory fees.", true, true);
            itemTRXs = itemTRXs + c(20, "السعر المعروض بالريال السعودي وهو صافي باستثناء جميع الضرائب المطبقة بخلاف ضريبة القيمة المضافة،", true, true);
            itemTRXs = itemTRXs + c(30, "مثل المبيعات والرسوم الجمركية والرسوم والضرائب والرسوم الجمركية ورسوم التخليص الجمركي والرسوم ", true, true);
            itemTRXs = itemTRXs + c(530, "المفروضة أو أي رسوم تنظيميةأخرى.", true, true);
            itemTRXs = itemTRXs + c(150, " ", true, true);
            itemTRXs = itemTRXs + c(150, " ", true, true);
            // Company address from the division remarks, word-wrapped to avoid cut-off
            String divisionRemarks = DbCommon.getDivisionRemarks(divisionID, activity);

            // Remarks are wrapped to 63 characters and split on CRLF. The first piece gets the
            // Company Address prefix, and the rest print on their own rows.
            final int addrWrap = 63;
            String wrappedRemarks = AppUtils.wrapText(addrWrap, divisionRemarks);
            String[] addrLines = wrappedRemarks.split("\r\n");
            for (int ai = 0; ai < addrLines.length; ai++) {
                if (ai == 0) {
                    itemTRXs = itemTRXs + c(20, "Company Address: " + addrLines[0], true, true);
                } else {
                    itemTRXs = itemTRXs + c(20, addrLines[ai], true, true);
                }
            }
            itemTRXs = itemTRXs + c(145, "مدينة المثال – طريق النموذج – مبنى الاختبار – الطابق الأول", true, true);
            d();
            d();
            // The footer stamps the current date and 12-hour time at printing, not the document's
            // own date.
            itemTRXs = itemTRXs + c(0, "Computer generated document on " + AppUtils.formatCurrentDate("dd MMM yyyy") + " at " + AppUtils.formatCurrentDate("hh:mm aa") + "وثيقة إلكترونية وثقت بتاريخ", true, true);

        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, this.getClass().getSimpleName());
        }
        return itemTRXs;
    }


    /**
     * Prints the given lines as they are. context must be a FragmentActivity: if the cast fails,
     * the catch runs while reportBuilder is still null and the return throws NullPointerException.
     * A null or non-numeric TotalQuantity is logged and yields an empty string.
     */
    public String generateOrderReport(
                Context context,
                ArrayList items,
                HashMap summaryData,
                int reportMode) {
        StringBuilder reportBuilder = null;

        try {
            activity = (FragmentActivity) context;
            reportBuilder = new StringBuilder();
            dataHelper = new PrintDataQuery(activity);
            reportType = reportMode;
            // The sign of TotalQuantity alone decides between return and sale for the whole
            // document.
            totalQuantityText = (String) summaryData.get("TotalQuantity");
            this.shipToCode = (String) summaryData.get("ShipToCode");
            if (Double.parseDouble(totalQuantityText) < 0) {
                isReturn = true;
            } else {
                isReturn = false;
            }

            this.items = items;
            d();

            // Ship-to lines are fetched only when ShipToCode is non-empty; otherwise
            // shipToAddresses keeps whatever an earlier report on this instance set.
            if (this.shipToCode != null && this.shipToCode.length() > 0) {
                shipToAddresses = new ArrayList<String>();
                Cursor shipToAddress = dataHelper.getShipToAddress(CustomerData.customerId, shipToCode);
                shipToAddresses = ShipToAddress.getShipToAddressLines(shipToAddress);
            }

            appendOrderHeader(reportBuilder, summaryData);

            appendOrderDetails(reportBuilder, this.items, summaryData);
            d();
            // Only for the target trade identity, a usable QRCode value (not null, empty or
            // "null") is appended after the marker ~~## at the end of the text.
            if(LocationSettings.tradeIdentityCode.equalsIgnoreCase(AppConstants.TARGET_TRADE_IDENTITY)) {
                if (summaryData.get("QRCode") != null &&
                        !((String) summaryData.get("QRCode")).isEmpty() &&
                        !((String) summaryData.get("QRCode")).equalsIgnoreCase("null")) {
                    qrCode = (String) summaryData.get("QRCode");
                    reportBuilder.append("~~##"+qrCode);
                    d();
                }
            }

        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, this.getClass().getSimpleName());
        }

        return reportBuilder.toString();
    }


    /**
     * The print screen's form: the lines come as Track rows parsed from the saved document (year
     * IsFreeGood, title ItemCode, artist ItemDescription, bpm ItemPrice, rating ItemQuantity,
     * volume ItemTotalPromotion, energy NetAmount, duration TransactionType, genre
     * UnitsOfMeasure). Each becomes the order line that generateOrderReport prints.
     */
    public String buildReport(Context context, ArrayList tracks, HashMap summaryData, int reportMode) {
        // Each row is cast to Track, so any other element type throws ClassCastException out of
        // this method, which has no catch of its own.
        ArrayList<OrderLine2> lines = new ArrayList<OrderLine2>();
        for (Object row : tracks) {
            Track track = (Track) row;
            OrderLine2 line = new OrderLine2();
            line.freeGoodFlag = track.year;
            line.itemCode = track.title;
            line.itemDescription = track.artist;
            line.itemPrice = track.bpm;
            line.quantity = track.rating;
            line.itemPromotion = track.volume;
            line.netAmount = track.energy;
            // duration is cast to int and turned into text, so the transaction type is the integer
            // string that appendOrderHeader compares and buildItemLines parses.
            line.transactionType = String.valueOf((int) track.duration);
            line.unitOfMeasure = track.genre;
            lines.add(line);
        }
        return generateOrderReport(context, lines, summaryData, reportMode);
    }

    /**
     * Same flow as generateOrderReport, except when printDetailMode is not 0. In that case the
     * items argument is ignored and the lines are reloaded with transactionId and the summary's
     * VisitKey. isReturn is set before that load because it chooses the return or sale query.
     */
    public String generateOrderReportWithVisit(
            Context context,
            ArrayList items,
            HashMap summaryData,
            int transactionId,
            int reportMode) {
        StringBuilder reportBuilder = null;

        try {
            activity = (FragmentActivity) context;
            reportBuilder = new StringBuilder();
            dataHelper = new PrintDataQuery(activity);
            reportType = reportMode;
            totalQuantityText = (String) summaryData.get("TotalQuantity");
            this.shipToCode = (String) summaryData.get("ShipToCode");
            if (Double.parseDouble(totalQuantityText) < 0) {
                isReturn = true;
            } else {
                isReturn = false;
            }

            if (LocationSettings.printDetailMode == 0) {
                this.items = items;
            } else {
                // A missing or non-numeric VisitKey throws here, and the catch then returns the
                // still-empty builder as an empty string.
                int visitKey = Integer.parseInt((String) summaryData.get("VisitKey"));
                loadTransactionDetails(transactionId, visitKey);
            }

            d();

            if (this.shipToCode != null && this.shipToCode.length() > 0) {
                shipToAddresses = new ArrayList<String>();
                Cursor shipToAddress = dataHelper.getShipToAddress(CustomerData.customerId, shipToCode);
                shipToAddresses = ShipToAddress.getShipToAddressLines(shipToAddress);
            }

            appendOrderHeader(reportBuilder, summaryData);

            appendOrderDetails(reportBuilder, this.items, summaryData);
            d();
            if(LocationSettings.tradeIdentityCode.equalsIgnoreCase(AppConstants.TARGET_TRADE_IDENTITY)) {
                if (summaryData.get("QRCode") != null &&
                        !((String) summaryData.get("QRCode")).isEmpty() &&
                        !((String) summaryData.get("QRCode")).equalsIgnoreCase("null")) {
                    qrCode = (String) summaryData.get("QRCode");
                    reportBuilder.append("~~##" + qrCode);
                    d();
                }
            }

        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, this.getClass().getSimpleName());
        }

        return reportBuilder.toString();
    }


    /**
     * Replaces this.items with the rows read for the transaction and visit, using dataHelper and
     * activity, so a generate method must set both first. An empty language or the English label
     * keeps ItemDescription as the main description; any other language swaps in ItemDescriptionA.
     * When the query returns null, this.items is left as it was.
     */
    public final void loadTransactionDetails(int transactionId, int visitKey) {
        Cursor cursor;
        OrderLine2 itemLine2;
        String DisplayItemDescriptionFieldName = "ItemDescription";
        String DisplayItemDescription1FieldName = "ItemDescriptionA";

        if (AppHelper.language == null || AppHelper.language.length() == 0) {

        } else {
            if (AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English)) == true) {// Eng

            } else // Arabic
            {
                DisplayItemDescriptionFieldName = "ItemDescriptionA";
                DisplayItemDescription1FieldName = "ItemDescription";
            }
        }

        try {
            // Return rows also carry the rtn fields that buildItemLines reads for return prices,
            // quantities, units and original document numbers; sale rows never set them.
            if (isReturn) {
                cursor = this.dataHelper.getReturnItems(transactionId, visitKey);
                if (cursor != null) {
                    this.items = new ArrayList<OrderLine2>();
                    if (cursor.moveToFirst()) {
                        do {
                            itemLine2 = new OrderLine2();
                            itemLine2.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                            itemLine2.eanNumber = cursor.getString(cursor.getColumnIndex("EANNumber"));
                            itemLine2.itemDescription = cursor.getString(cursor.getColumnIndex(DisplayItemDescriptionFieldName));
                            itemLine2.itemDescription2 = cursor.getString(cursor.getColumnIndex(DisplayItemDescription1FieldName));
                            itemLine2.unitOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                            itemLine2.itemQuantity = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                            itemLine2.itemPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                            itemLine2.itemTotalPromotion = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                            itemLine2.itemExciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                            itemLine2.isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                            itemLine2.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                            itemLine2.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
                            itemLine2.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                            itemLine2.promotionTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                            itemLine2.taxId = cursor.getInt(cursor.getColumnIndex("TaxID"));
                            // Each row needs two extra lookups: the tax percentage by TaxID, and
                            // the promotion percentage from ItemQuantity and PromotionPlanNumber.
                            itemLine2.taxPercentage = dataHelper.getTaxPercentage(cursor.getInt(cursor.getColumnIndex("TaxID")));
                            itemLine2.promotionPercentage = dataHelper.getPromotionPercentage(cursor.getInt(cursor.getColumnIndex("ItemQuantity")), cursor.getInt(cursor.getColumnIndex("PromotionPlanNumber")));

                            itemLine2.rtnDocumentNumber = cursor.getString(cursor.getColumnIndex("RtnDocumentNumber"));
                            itemLine2.rtnSequenceNumber = cursor.getString(cursor.getColumnIndex("RtnSequenceNumber"));
                            itemLine2.rtnItemQuantity = cursor.getInt(cursor.getColumnIndex("RtnItemQuantity"));
                            itemLine2.rtnItemPrice = cursor.getDouble(cursor.getColumnIndex("RtnItemPrice"));
                            itemLine2.rtnItemTotalPromotion = cursor.getDouble(cursor.getColumnIndex("RtnItemTotalPromotion"));
                            itemLine2.rtnItemDescription = cursor.getString(cursor.getColumnIndex("RtnItemDescription"));
                            itemLine2.rtnUnitOfMeasure = cursor.getString(cursor.getColumnIndex("RtnUnitOfMeasure"));
                            itemLine2.rtnFreeGood = cursor.getInt(cursor.getColumnIndex("RtnFreeGood"));
                            itemLine2.rtnNetAmount = cursor.getDouble(cursor.getColumnIndex("RtnNetAmount"));
                            itemLine2.rtnItemExciseTax = cursor.getDouble(cursor.getColumnIndex("RtnItemExciseTax"));

                            this.items.add(itemLine2);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } else {
                cursor = this.dataHelper.getTransactionItemsWithPromotion(transactionId, visitKey);

                if (cursor != null) {
                    this.items = new ArrayList<OrderLine2>();
                    if (cursor.moveToFirst()) {
                        do {
                            itemLine2 = new OrderLine2();
                            itemLine2.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                            itemLine2.eanNumber = cursor.getString(cursor.getColumnIndex("EANNumber"));
                            itemLine2.itemDescription = cursor.getString(cursor.getColumnIndex(DisplayItemDescriptionFieldName));
                            itemLine2.itemDescription2 = cursor.getString(cursor.getColumnIndex(DisplayItemDescription1FieldName));
                            itemLine2.unitOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                            itemLine2.itemQuantity = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                            itemLine2.itemPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                            itemLine2.itemTotalPromotion = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                            itemLine2.itemExciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                            itemLine2.isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                            itemLine2.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                            itemLine2.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
                            itemLine2.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                            itemLine2.promotionTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                            itemLine2.taxId = cursor.getInt(cursor.getColumnIndex("TaxID"));
                            itemLine2.taxPercentage = dataHelper.getTaxPercentage(cursor.getInt(cursor.getColumnIndex("TaxID")));
                            itemLine2.promotionPercentage = dataHelper.getPromotionPercentage(cursor.getInt(cursor.getColumnIndex("ItemQuantity")), cursor.getInt(cursor.getColumnIndex("PromotionPlanNumber")));

                            this.items.add(itemLine2);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }
            }

        } catch (Exception e) {
            AppHelper.logException("getTransactionDetailsData", e, this.getClass().getSimpleName());
        }
    }

}
