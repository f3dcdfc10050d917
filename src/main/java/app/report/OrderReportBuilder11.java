/*
 * Builds a plain-text order or invoice printout laid out in 48 columns, from a list of order
 * lines, a header map, and location, route and customer settings. buildOrderReport is the entry
 * point. It stores the activity, the application context and the tax calculator in fields, and
 * switches the line separator to "\n" for route printer 33. It then calls appendOrderHeader,
 * followed by appendOrderDetails, which in turn calls buildItemDetails. The header step must run
 * first because it sets balanceDue, couponAmount, routeKey and, in offline mode, the customer
 * fields that later steps read. Each step catches and logs its own exceptions, so a failure leaves
 * a partly built text instead of aborting the whole report.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator2;
import app.model.OrderLine2;
import app.model2.Bounds;
import app.model2.GstBreakdown;
import app.print.DbCommon;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All report state lives in public mutable fields that are shared across method calls.
 * buildItemDetails resets only roundedAmount and itemNames at its start, and it adds to
 * totalAmount and totalSavings rather than clearing them.
 */
public final class OrderReportBuilder11
{
    /**
     * Set by buildOrderReport. appendOrderHeader reads its offlineMode flag, and both customer
     * loaders use its database, so it must be set before those methods are called directly.
     */
    public VelmetixPreSalesMain appContext;
    /**
     * Rows returned by queryTaxSummary, each cast to Bounds. Its getters feed the tax %, taxable,
     * CGST, SGST/IGST, cess and total-tax columns, and its alpha field feeds the flood cess total.
     */
    public ArrayList taxRows;
    /**
     * routeKey comes from the header's "RouteKey" entry and is used for the coupon lookup.
     * quantity holds the current line's quantity truncated to int.
     */
    public int routeKey, quantity;
    /**
     * Its resolveStateType result chooses the tax table layout: 0 and 1 give the CGST plus
     * SGST/UTGST columns, and any other value gives the IGST layout.
     */
    public TaxCalculator2 gstSettings;
    public FragmentActivity activity = null;
    /**
     * The default separator is CRLF, and buildOrderReport switches it to "\n" for printer 33. The
     * customer fields are filled only in offline mode.
     */
    public String lineSeparator = "\r\n", itemName, customerCode, customerName, address1, address2, address3, dsdCustomerName;
    /**
     * balanceDue and couponAmount are read from the header map in appendOrderHeader.
     * buildItemDetails later prints balanceDue and adds the coupon line amount to couponAmount.
     */
    public double totalAmount, balanceDue, itemAmount, itemDiscount, totalSavings, roundedAmount, couponAmount;
    /**
     * Despite the name, this list collects each line's quantity text, not product names.
     */
    public ArrayList itemNames;

    /**
     * Every string field starts empty rather than null, so the header concatenations and the
     * isEmpty checks in loadDefaultCustomer work before any customer row is loaded.
     */
    public OrderReportBuilder11()
    {
        totalSavings = 0;
        taxRows = new ArrayList();
        couponAmount = 0;
        routeKey = 0;

        // Initialize customer data
        customerCode = "";
        customerName = "";
        address1 = "";
        address2 = "";
        address3 = "";
        dsdCustomerName = "";
    }



    /**
     * Splits a quantity text on the location's separator and zero-pads every part after the first
     * that is a single character. With "/" as the separator, "3/5" becomes "3/05", "3/12" stays
     * unchanged and "7" is returned as is. If an exception occurs (for example, when qty is null),
     * the text built so far is returned, which is "" for a null qty.
     */
    public static String formatQtyWithZero(String qty)
    {
        String formatted = "";
        try
        {
            // Wrapping the separator in brackets makes it a regex character class, so a character
            // such as "." or "|" splits literally rather than acting as a regex operator.
            String[] parts = qty.split("[" + LocationSettings.getPathSeparator() + "]");
            for (int i = 0; i < parts.length; i++)
            {
                // The leading part is never padded, so "5/3" yields "5/03", not "05/03".
                if (i == 0)
                {
                    formatted = parts[i];
                }
                else if (parts[i].length() == 1)
                {
                    formatted += LocationSettings.getPathSeparator() + "0" + parts[i];
                }
                else
                {
                    formatted += LocationSettings.getPathSeparator() + parts[i];
                }
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("displayQtyWithZero", ex, OrderReportBuilder11.class.getSimpleName());
        }
        return formatted;
    }


    /**
     * For each order line, writes four rows: name, quantity, MRP, gross and net; HSN code and
     * discount; taxable subtotal; and tax. It then appends the total amount, a GST summary table
     * with totals, savings, an optional flood cess note, the invoice value and the coupon amount.
     * If an exception occurs, the text built so far is returned.
     */
    public final String buildItemDetails(ArrayList orderLines)
    {
        StringBuilder result = null;
        // These accumulators sum the tax summary rows for the "Total:" line; they are local, so
        // they start at zero on every call.
        double totalCess = 0, totalCGST = 0, totalSGST = 0, totalAmountAll = 0, totalFloodCess = 0;

        double totalIGST = 0;
        try
        {
            roundedAmount = 0;
            result = new StringBuilder();
            itemNames = new ArrayList();
            // These hold the ids of the last order line processed, and only those ids are passed
            // to the tax summary query and the coupon lookup. With an empty list, both stay 0.
            int separatorId = 0, orderLineId = 0;

            // Process each order line
            for (int i = 0; i < orderLines.size(); i++)
            {
                OrderLine2 orderLine = (OrderLine2) orderLines.get(i);

                // Extract order line details
                itemName = orderLine.getProductName();
                // The quantity field is truncated to int, so 2.7 becomes 2. itemAmount, itemDiscount
                // and the SubDT and Tax cells use the full quantity.
                quantity = (int) orderLine.getQuantity();
                // Gross amount is quantity times rate, and discount is quantity times the per-unit
                // discount, both using the untruncated quantity: 2.5 units at 40 with 2 off each
                // gives 100 and 5.
                itemAmount = orderLine.getQuantity() * orderLine.getRate();
                itemDiscount = orderLine.getQuantity() * orderLine.getDiscount();
                // Sums net amounts into the field for the "Total Amt" line.
                totalAmount += orderLine.getNetAmount();

                roundedAmount = AppUtils.roundDecimal(roundedAmount + 0, StartupLoader.getVersion());

                // Records the quantity text in CS/EA form for each line, in order.
                itemNames.add(orderLine.getQuantityText());// QTy in CS/EA

                separatorId = orderLine.separatorId;
                orderLineId = orderLine.orderLineId;

                // Build detail section
                result.append(AppUtils.padString(AppUtils.nullToEmpty(itemName), 12, 'R'));
                result.append(AppUtils.spaces(1));

                result.append(AppUtils.padString(formatQtyWithZero(orderLine.getQuantityText()), 8, 'L'));//  QTY in CS/EA
                result.append(AppUtils.spaces(1));

                result.append(AppUtils.padString(AppUtils.formatDecimal(orderLine.getMrp()), 8, 'L'));//  MRP
                result.append(AppUtils.spaces(1));

                // Add item gross value
                result.append(AppUtils.padString(AppUtils.formatDecimal(itemDiscount < 0 ? (itemAmount - itemDiscount) : itemAmount), 8, 'L'));
                result.append(AppUtils.spaces(1));

                result.append(AppUtils.padString(AppUtils.formatDecimal(orderLine.getNetAmount()), 8, 'L'));
                result.append(lineSeparator);

                // Add HSN code and continue
                result.append(AppUtils.padString(AppUtils.nullToEmpty(getHsnCode(orderLine.getHsnId(), this.activity)), 12, 'R'));//  HSN
                result.append(AppUtils.spaces(1));

                result.append(AppUtils.padString("", 8, 'L'));
                result.append(AppUtils.spaces(1));

                result.append(AppUtils.padString("", 3, 'L'));
                result.append(AppUtils.spaces(1));

                // Negative discounts print as 0 here because they were already added into the
                // gross column above. The widths 12 + 1 + 8 + 1 + 3 + 1 + 13 + 1 + 8 put the
                // discount's right edge at column 39, the same as the "Disc" heading.
                result.append(AppUtils.padString(AppUtils.formatDecimal(itemDiscount < 0 ? 0 : itemDiscount), 13, 'L'));    // Item Discount
                result.append(AppUtils.spaces(1));

                result.append(AppUtils.padString("", 8, 'L'));
                result.append(lineSeparator);

                // 26 spaces plus a 13-wide field end at column 39, under the "SubDT" heading. The
                // value is quantity times the per-unit subtotal.
                result.append(AppUtils.spaces(26));
                result.append(AppUtils.padString(AppUtils.formatDecimal(orderLine.getQuantity() * orderLine.getSubTotal()), 13, 'L'));//  Taxable  SubDT
                result.append(lineSeparator);

                result.append(AppUtils.spaces(26));
                // The tax row is quantity times the per-unit tax amount, aligned under the "Tax"
                // heading.
                result.append(AppUtils.padString(AppUtils.formatDecimal(orderLine.getQuantity() * orderLine.getTaxAmount()), 13, 'L'));//  Tax
                result.append(lineSeparator);

                // Calculate total savings
                if (LocationSettings.getSavingsMode() == 1)
                {
                    double itemPrice;
                    if (orderLine.getPriceListCode() != null && orderLine.getPriceListCode().length() > 0)
                    {
                        itemPrice = orderLine.getPriceListRate();
                    }
                    else
                    {
                        itemPrice = orderLine.getBaseRate();
                    }

                    if (itemDiscount > 0.0)
                    {
                        double discountPercent = FormHelpers.scaleAndOffset(itemDiscount, itemPrice, 100.0, totalSavings + itemDiscount);
                        totalSavings = discountPercent + (orderLine.getUnitSaving() * (double) quantity);
                    }
                    else
                    {
                        totalSavings += orderLine.getUnitSaving() * quantity;
                    }
                }
                else
                {
                    if (orderLine.getDiscount() > 0)
                    {
                        totalSavings += (orderLine.getDiscount() * orderLine.getQuantity()) + (orderLine.getSubTotal() * (double) quantity);
                    }
                    else
                    {
                        totalSavings += orderLine.getSubTotal() * (double) quantity;
                    }
                }
            }

            // Add total amount section
            result.append(AppUtils.replicateString(48, "-")).append(lineSeparator);

            result.append(AppUtils.replicateSpaces(24));
            result.append(AppUtils.padString("Total Amt : ", 11, 'R'));
            result.append(AppUtils.padString(AppUtils.formatDecimal(totalAmount), 13, 'L'));
            result.append(lineSeparator);

            result.append(AppUtils.replicateString(48, "-")).append(lineSeparator);

            // Query tax summary
            GstBreakdown taxSummaryQuery = new GstBreakdown(this.activity);
            // The tax summary is queried once after the loop, using the ids saved from the last
            // line.
            taxRows = taxSummaryQuery.queryTaxSummary(orderLineId, separatorId);

            // Get tax percentage
            double taxPercentage = getTaxPercentage();

            // Check if GST calculation
            boolean isGstCalculation = CustomerSaleInfo.gstRegistrationType != 0;

            // Build tax summary row
            StringBuilder taxSummaryRows = new StringBuilder();

            // Determine tax type
            int taxType = this.gstSettings.resolveStateType(
                    LocationSettings.getStateId(),
                    CustomerSaleInfo.stateId
            );

            // Process each tax row
            for (int row = 0; row < taxRows.size(); row++)
            {
                // Rows go into a separate buffer because the column header is appended only after
                // this loop. The loop also fills the totals, and the buffer is added after the
                // header. Column widths are 6 + 1 + 8 + 1 + 7 + 1 + 7 + 1 + 7 + 1 + 8 = 48.
                if (taxType == 0 || taxType == 1)
                {
                    // The rate shown is getOriginX2 minus taxPercentage, cast to int, so fractions
                    // are dropped: 18.5 with a taxPercentage of 0 prints 18.
                    taxSummaryRows.append(AppUtils.padString(String.valueOf((int) (((Bounds) taxRows.get(row)).getOriginX2() - taxPercentage)), 6, 'L'));//  Tax %
                    taxSummaryRows.append(AppUtils.replicateSpaces(1));

                    taxSummaryRows.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(row)).getOriginY2()), 8, 'L'));//  Taxable Amt
                    taxSummaryRows.append(AppUtils.replicateSpaces(1));

                    taxSummaryRows.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(row)).getOriginY()), 7, 'L'));     // Cgst
                    taxSummaryRows.append(AppUtils.replicateSpaces(1));

                    taxSummaryRows.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(row)).getWidth()), 7, 'L'));    // Sgst (or utgst)
                    taxSummaryRows.append(AppUtils.replicateSpaces(1));

                    taxSummaryRows.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(row)).getOriginX()), 7, 'L')); //  Cess
                    taxSummaryRows.append(AppUtils.replicateSpaces(1));

                    taxSummaryRows.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(row)).getHeight()), 8, 'L'));// Taxamt
                    taxSummaryRows.append(lineSeparator);
                }
                else
                {
                    // Interstate GST
                    taxSummaryRows.append(AppUtils.padString(String.valueOf((int) (((Bounds) taxRows.get(row)).getOriginX2() - taxPercentage)), 6, 'L'));
                    taxSummaryRows.append(AppUtils.replicateSpaces(1));

                    taxSummaryRows.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(row)).getOriginY2()), 8, 'L'));
                    taxSummaryRows.append(AppUtils.replicateSpaces(1));

                    // In the interstate layout, the CGST column is left blank, and getWidth is
                    // printed under the IGST heading instead of SGST.
                    taxSummaryRows.append(AppUtils.padString("", 7, 'L'));
                    taxSummaryRows.append(AppUtils.replicateSpaces(1));

                    taxSummaryRows.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(row)).getWidth()), 7, 'L'));
                    taxSummaryRows.append(AppUtils.replicateSpaces(1));

                    taxSummaryRows.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(row)).getOriginX()), 7, 'L'));
                    taxSummaryRows.append(AppUtils.replicateSpaces(1));

                    taxSummaryRows.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxRows.get(row)).getHeight()), 8, 'L'));
                    taxSummaryRows.append(lineSeparator);
                }

                // Accumulate tax totals
                totalAmountAll += ((Bounds) taxRows.get(row)).getOriginY2();//  Total Taxable Amt
                totalCGST += ((Bounds) taxRows.get(row)).getOriginY();       //  Total Cgst
                totalSGST += ((Bounds) taxRows.get(row)).getWidth();         //  Total Sgst
                totalCess += ((Bounds) taxRows.get(row)).getOriginX();       //  Total Cess
                totalIGST += ((Bounds) taxRows.get(row)).getHeight();        //  Total Tax Amt
                totalFloodCess += ((Bounds) taxRows.get(row)).alpha;
            }

            // Add tax header based on tax type
            if (taxType == 0 || taxType == 1)
            {
                result.append(AppUtils.padString("GST%", 6, 'L')).append(AppUtils.replicateSpaces(1));//  Tax Type
                result.append(AppUtils.padString("Taxable", 8, 'L')).append(AppUtils.replicateSpaces(1));//  Taxable Amt
                result.append(AppUtils.padString("CGST", 7, 'L')).append(AppUtils.replicateSpaces(1));// CGST
                // Type 0 labels the second split column SGST, and type 1 labels it UTGST.
                result.append(AppUtils.padString((taxType == 0) ? "SGST" : "UTGST", 7, 'L')).append(AppUtils.replicateSpaces(1));  //sGST/UTGST
                result.append(AppUtils.padString("CESS", 7, 'L')).append(AppUtils.replicateSpaces(1));//CESS
                result.append(AppUtils.padString("Total", 8, 'L'));//Total TaxAMT
                result.append(lineSeparator);
            }
            else
            {
                // Interstate GST
                result.append(AppUtils.padString("GST%", 6, 'L')).append(AppUtils.replicateSpaces(1));//  Tax Type
                result.append(AppUtils.padString("Taxable", 8, 'L')).append(AppUtils.replicateSpaces(1));//  Taxable Amt
                result.append(AppUtils.padString(" ", 7, 'L')).append(AppUtils.replicateSpaces(1));
                result.append(AppUtils.padString("IGST", 7, 'L')).append(AppUtils.replicateSpaces(1));// IGST
                result.append(AppUtils.padString("CESS", 7, 'L')).append(AppUtils.replicateSpaces(1));//CESS
                result.append(AppUtils.padString("Total", 8, 'L'));//Total TaxAMT
                result.append(lineSeparator);
            }

            result.append(AppUtils.replicateString(48, "-"));// Invoice Separator
            result.append(lineSeparator);

            // The closing dashes are appended to the row buffer first, and then the whole buffer
            // is added to the result.
            result.append(taxSummaryRows.append(AppUtils.replicateString(48, "-")));// Invoice Separator after ItemTax details
            result.append(lineSeparator);
            result.append(AppUtils.padString("Total:", 6, 'L')).append(AppUtils.replicateSpaces(1));//  Tax Type
            result.append(AppUtils.padString(AppUtils.formatDecimal(totalAmountAll), 8, 'L')).append(AppUtils.replicateSpaces(1));//  Taxable Amt
            // The CGST total is left blank when it is zero, as in the interstate layout. The other
            // totals always print, including 0.00.
            result.append(AppUtils.padString((totalCGST == 0) ? "" : AppUtils.formatDecimal(totalCGST), 7, 'L')).append(AppUtils.replicateSpaces(1));//  CGST
            result.append(AppUtils.padString(AppUtils.formatDecimal(totalSGST), 7, 'L')).append(AppUtils.replicateSpaces(1));//  sGST
            result.append(AppUtils.padString(AppUtils.formatDecimal(totalCess), 7, 'L')).append(AppUtils.replicateSpaces(1)); // CESS
            result.append(AppUtils.padString(AppUtils.formatDecimal(totalIGST), 8, 'L'));//  Total TaxAMT
            result.append(lineSeparator);

            result.append(AppUtils.replicateString(48, "-")).append(lineSeparator);// Invoice Separator


            result.append(AppUtils.padString("Total Savings: " + AppUtils.formatDecimal(totalSavings), 48, 'R'));
            result.append(lineSeparator);

            // The flood cess note appears only when the TaxType 5 rate is positive, the customer's
            // registration type is 0, and the trimmed location state id equals "18", ignoring
            // case.
            if (taxPercentage > 0 && !isGstCalculation && LocationSettings.getStateId().trim().equalsIgnoreCase("18"))
            {
                result.append(AppUtils.padString("Total is inclusive of Kerala Flood Cess @" + taxPercentage + "%: ", 48, 'R'));
                result.append(lineSeparator);
                result.append(AppUtils.padString(AppUtils.formatDecimal(totalFloodCess), 48, 'R'));
                result.append(lineSeparator);
            }
            result.append(AppUtils.replicateString(48, "-")).append(lineSeparator);// Invoice Separator


            // The invoice value is the header's balance due, passed through roundValue and then
            // Math.round, so a rounded value of 1234.5 prints as 1235.
            result.append(AppUtils.padString("Total Invoice Value (In Rupees) : " + AppUtils.formatDecimal(Math.round(AppUtils.roundValue(balanceDue, StartupLoader.getVersion()))), 48, 'R'));
            result.append(lineSeparator);

            // Add coupon info if needed
            couponAmount += DbCommon.getCouponLineAmount(activity, routeKey, orderLineId, separatorId);
            if (couponAmount > 0)
            {
                result.append(AppUtils.padString("EB2B Coupon Amount : " + AppUtils.formatDecimal(couponAmount), 48, 'R'));
                result.append(lineSeparator);
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateItemTrnDetails", ex, getClass().getSimpleName());
        }

        return result != null ? result.toString() : null;
    }

    /**
     * Appends the item section, the stored message text, the customer and salesman signature lines
     * and the wrapped TCS note, in that fixed order.
     */
    public final void appendOrderDetails(StringBuilder result, ArrayList orderLines)
    {
        try
        {
            result.append(buildItemDetails(orderLines));

            result.append(DbCommon.getMessageText(activity));
            result.append(lineSeparator);

            // Each signature line is a 14-wide label followed by 24 underscores, with blank lines
            // after it to leave room for signing.
            result.append(AppUtils.padString("CUSTOMER SIGN:", 14, 'R'));
            result.append(AppUtils.replicateString(24, "_"));
            result.append(lineSeparator);
            result.append(lineSeparator);
            result.append(lineSeparator);//  added blank line
            result.append(AppUtils.padString("SALESMAN SIGN:", 14, 'R'));
            result.append(AppUtils.replicateString(24, "_"));
            result.append(lineSeparator);
            result.append(lineSeparator);//  added blank line

            // wrapping of tcs text
            if (RouteSettings.routePrinter == 33)
            {
                String text = AppUtils.wrapText(48, "TCS would be charged and collected on billing value from the customers as per provisions of the Income-tax Act,1961");
                result.append(text.replaceAll("\r\n", "\n"));
                result.append("\r\n");
            }
            else
            {
                result.append(AppUtils.wrapText(48, "TCS would be charged and collected on billing value from the customers as per provisions of the Income-tax Act,1961"));
                result.append(lineSeparator).append(lineSeparator);
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateOrderDetails", ex, getClass().getSimpleName());
        }
    }


    /**
     * Reads the document prefix, number, balance due, coupon amount and route key from the header
     * map into fields that buildItemDetails later uses. It then writes the centred location block,
     * the GST and FSSAI lines, the title bar, the duplicate marker, the salesman, the customer,
     * the document number with the current date, and the column headings.
     */
    public final void appendOrderHeader(StringBuilder result, HashMap headerData, int documentType)
    {
        try
        {
            // Extract basic info
            String companyGST = LocationSettings.gstNumber;
            String customerGST = CustomerData.getCustomerGstNumber(CustomerData.customerId, this.activity);
            String docPrefix = (String) headerData.get("DocumentPrefix");
            int docNumber = AppUtils.toInt((String) headerData.get("DocumentNumber"));
            balanceDue = AppUtils.toDouble((String) headerData.get("BalanceDueAmount"));
            couponAmount = AppUtils.toDouble((String) headerData.get("CouponDiscountAmount"));
            routeKey = AppUtils.toInt((String) headerData.get("RouteKey"));

            // Format date for display
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");

            String businessName = LocationSettings.locationName;
            // The location name is skipped when it is null, empty or the literal text "null".
            if (businessName != null && !businessName.equals("null") && !businessName.isEmpty())
            {
                // Centring pads to the text length plus half the remaining width: a 10-character
                // name gets a width of 10 + 19 = 29.
                result.append(AppUtils.padString(businessName, businessName.length() + ((48 - businessName.length()) / 2), 'L')).append(lineSeparator);
            }

            // address
            String businessAddress = LocationSettings.address;
            if (businessAddress != null && !businessAddress.equals("null") && !businessAddress.isEmpty())
            {
                // Splits on CRLF, CR or LF, and each address line is centred the same way as the
                // name.
                String[] addressLines = businessAddress.split("\r\n|\r|\n");
                int lineCount = 1;
                for (String line : addressLines)
                {
                    if (lineCount == addressLines.length)
                    {
                        result.append(AppUtils.padString(line, line.length() + ((48 - line.length()) / 2), 'L')).append(lineSeparator);
                    }
                    else
                    {
                        result.append(AppUtils.padString(line, line.length() + ((48 - line.length()) / 2), 'L')).append(lineSeparator);
                    }
                    lineCount++;
                }
            }

            //  phone
            String businessPhone = LocationSettings.phone;
            if (businessPhone != null && !businessPhone.equals("null") && !LocationSettings.phone.isEmpty())
            {
                // The 37 in this calculation is 48 minus the 11 characters of "Contact No:". A
                // 10-digit phone gives a padding of 13 and a width of 34.
                int padding = (37 - LocationSettings.phone.length()) / 2;
                result.append(AppUtils.padString("Contact No:" + LocationSettings.phone, LocationSettings.phone.length() + padding + 11, 'L')).append(lineSeparator);
            }

            //  company GST number
            String gstNumber = companyGST == null ? "" : companyGST;
            if (customerGST == null)
            {
                customerGST = "";
            }
            // The 40 here is 48 minus the 8 characters of "GST NO: ". A 15-character number gives
            // a padding of 12 and a width of 35. A null company GST prints as an empty value.
            int padding = (40 - gstNumber.length()) / 2;
            result.append(AppUtils.padString("GST NO: " + gstNumber, gstNumber.length() + padding + 8, 'L')).append(lineSeparator);

            // FSSAI info
            String regNo = LocationSettings.licenseNumber1 == null ? "" : LocationSettings.licenseNumber1;
            // The expiry date is converted from yyyy-MM-dd to dd MMM yyyy, and a null date prints
            // empty.
            String licenseExpDate = LocationSettings.licenseExpiryDate1 == null ? "" :
                    AppUtils.convertDateFormat(LocationSettings.licenseExpiryDate1, "yyyy-MM-dd", "dd MMM yyyy");

            // Same centring scheme as above: 32 is 48 minus the 16-character label, and 26 is 48
            // minus the 22-character expiry label.
            padding = (32 - regNo.length()) / 2;
            result.append(AppUtils.padString("FSSAI Lic NO #- " + regNo, regNo.length() + padding + 16, 'L')).append(lineSeparator);

            padding = (26 - licenseExpDate.length()) / 2;
            result.append(AppUtils.padString("FSSAI Lic Exp Date #- " + licenseExpDate, licenseExpDate.length() + padding + 22, 'L')).append(lineSeparator);

            // document header
            result.append(AppUtils.replicateString(19, "-"));
            String taxInvoice = "Tax Invoice";
            result.append(AppUtils.padString(taxInvoice, 11, 'R'));
            result.append(AppUtils.replicateString(18, "-"));
            result.append(lineSeparator);

            // Duplicate invoice
            if (PrintTransaction.printRequestCode > 0)
            {
                result.append(AppUtils.padString("DUPLICATE", 28, 'L'));
                result.append(lineSeparator);
            }

            //  salesman info
            result.append(AppUtils.padString("Salesman: " + SalesmanRepository.getDisplayName(), 48, 'R'));
            result.append(lineSeparator);

            // Customer details
            if (this.appContext.offlineMode)
            {
                String customerDSDNumber = (String) headerData.get("DSDNumber");
                loadNewCustomer(customerDSDNumber);

                String customerID = (String) headerData.get("CustomerID");
                loadDefaultCustomer(customerID);

                // Customer lines are wrapped at 48 columns by this class's wrapText, which uses
                // the current lineSeparator.
                result.append(wrapText("Customer: " + customerCode + " -  (" + dsdCustomerName + ") " + customerName));
                result.append(lineSeparator);

                result.append(wrapText("Address: " + address1 + ", " + address2 + ", " + address3));
                result.append(lineSeparator);
            }
            else
            {
                result.append(wrapText("Customer: " + CustomerData.customerCode + " - " + CustomerData.customerName));
                result.append(lineSeparator);

                result.append(wrapText("Address: " + CustomerData.address1 + ", " + CustomerData.address2 + ", " + CustomerData.address3));
                result.append(lineSeparator);
            }

            //  customer GST number
            result.append(AppUtils.padString("GST No : " + customerGST, 48, 'R'));
            result.append(lineSeparator);

            //  invoice details
            result.append(lineSeparator);
            // The label is "ORDER NO:" when documentType equals AppHelper.printMode, "INVOICE NO:
            // " when it is 2, and blank otherwise. The row widths are 12 + 15 + 1 + 20 = 48.
            String docTypeLabel = (documentType == AppHelper.printMode) ? "ORDER NO:" :
                    (documentType == 2) ? "INVOICE NO: " : "";
            result.append(AppUtils.padString(docTypeLabel, 12, 'R'));
            result.append(AppUtils.padString(docPrefix + docNumber, 15, 'R'));
            result.append(AppUtils.replicateSpaces(1));
            result.append(AppUtils.padString("Dt: " + currentDate, 20, 'R'));
            result.append(lineSeparator);

            //  item details
            String uom = "(CS" + LocationSettings.getPathSeparator() + "EA)";
            result.append(AppUtils.replicateString(48, "-"));// Invoice Separator
            result.append(lineSeparator);

            //  product name + Qty + MRP + Rate + Net
            result.append(AppUtils.padString("Product Name", 12, 'R'));
            result.append(AppUtils.spaces(1));
            result.append(AppUtils.padString("Qty", 8, 'L'));
            result.append(AppUtils.spaces(1));
            result.append(AppUtils.padString("MRP", 8, 'L'));
            result.append(AppUtils.spaces(1));
            result.append(AppUtils.padString("Rate", 8, 'L'));
            result.append(AppUtils.spaces(1));
            result.append(AppUtils.padString("Net", 8, 'L'));
            result.append(lineSeparator);

            //  HSN code, UOM and discount
            result.append(AppUtils.padString("HSNCode", 14, 'R'));
            result.append(AppUtils.spaces(1));
            result.append(AppUtils.padString(uom, 8, 'L'));
            result.append(AppUtils.spaces(1));
            result.append(AppUtils.padString("", 3, 'L'));
            result.append(AppUtils.spaces(1));
            result.append(AppUtils.padString("Disc", 11, 'L'));
            result.append(AppUtils.spaces(1));
            result.append(AppUtils.padString("", 8, 'L'));
            result.append(lineSeparator);

            //  Sub total and tax
            result.append(AppUtils.spaces(26));
            result.append(AppUtils.padString("SubDT", 13, 'L'));
            result.append(lineSeparator);
            result.append(AppUtils.spaces(26));
            result.append(AppUtils.padString("Tax", 13, 'L'));
            result.append(lineSeparator);
            result.append(AppUtils.replicateString(48, "-"));// Invoice Separator
            result.append(lineSeparator);
        }
        catch (Exception ex)
        {
            AppHelper.logException("generateOrderHeader", ex, getClass().getSimpleName());
        }
    }


    /**
     * The activity must be non-null. Otherwise the context cast throws before the buffer exists,
     * and null is returned. If a later step fails, the partly built text is returned instead.
     */
    public final String buildOrderReport(FragmentActivity activity, ArrayList orderLines, HashMap headerData, int documentType)
    {
        StringBuilder result = null;

        try
        {
            // Initialize context and objects
            this.activity = activity;
            // These fields must be set before the header and details steps, which read the
            // context, database and tax calculator through them.
            this.appContext = (VelmetixPreSalesMain) activity.getApplicationContext();
            this.gstSettings = TaxCalculator2.getInstance(this.activity);

            // Create output buffer
            result = new StringBuilder();

            // Set line separator based on printer type
            if (RouteSettings.routePrinter == 33)
            {
                // The separator is chosen before any text is written, so every row uses it.
                lineSeparator = "\n";
            }

            // Build the order header section
            appendOrderHeader(result, headerData, documentType);

            // Build the order items and details section
            appendOrderDetails(result, orderLines);
        }
        catch (Exception e)
        {
            AppHelper.logException("generateOrderReport", e, getClass().getSimpleName());
        }

        // Convert to string only once at the end
        return (result != null) ? result.toString() : null;
    }

    /**
     * Loads the customer's name and code from RtCustomer by id, using the first matching row. The
     * COALESCE calls give empty strings for a missing name or address. If no row is found, the
     * fields keep their previous values.
     */
    public final void loadDefaultCustomer(String customerID)
    {
        Cursor cursor = null;
        try
        {
            // Single quotes in the id are doubled inside the literal. String.valueOf turns a null
            // id into the text "null" rather than throwing.
            String custQuery = "SELECT COALESCE(CustomerName,'') AS CustomerName, CustomerCode, COALESCE(Address1,'') AS Address1, COALESCE(Address2,'') AS Address2, COALESCE(Address3,'') AS Address3 FROM RtCustomer WHERE CustomerID = '" + String.valueOf(customerID).replace("'", "''") + "'";
            cursor = appContext.database.executeQuery(custQuery);
            if (cursor != null && cursor.moveToFirst())
            {
                customerName = cursor.getString(cursor.getColumnIndexOrThrow("CustomerName"));
                customerCode = cursor.getString(cursor.getColumnIndexOrThrow("CustomerCode"));

                //  address if it is empty
                if (address1.isEmpty() && address2.isEmpty() && address3.isEmpty())
                {
                    address1 = cursor.getString(cursor.getColumnIndexOrThrow("Address1"));
                    address2 = cursor.getString(cursor.getColumnIndexOrThrow("Address2"));
                    address3 = cursor.getString(cursor.getColumnIndexOrThrow("Address3"));
                }
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("getDefCustName", e, getClass().getSimpleName());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Loads the name and address from RtCstAddChgDetail by customer code, called with the header's
     * DSDNumber. If no row is found, dsdCustomerName and the address stay as they were, which is
     * empty on a fresh instance.
     */
    public final void loadNewCustomer(String custCode)
    {
        Cursor cursor = null;
        try
        {
            String newCustomer = "SELECT COALESCE(CustomerName,'') AS CustomerName, " +
                    "COALESCE(Address1,'') AS Address1,  COALESCE(Address2,'') AS Address2, " +
                    "COALESCE(Address3,'') AS Address3 " +
                    "FROM RtCstAddChgDetail WHERE CustomerCode = '" + String.valueOf(custCode).replace("'", "''") + "'";
            cursor = appContext.database.executeQuery(newCustomer);
            if (cursor != null && cursor.moveToFirst())
            {
                dsdCustomerName = cursor.getString(cursor.getColumnIndexOrThrow("CustomerName"));
                address1 = cursor.getString(cursor.getColumnIndexOrThrow("Address1"));
                address2 = cursor.getString(cursor.getColumnIndexOrThrow("Address2"));
                address3 = cursor.getString(cursor.getColumnIndexOrThrow("Address3"));
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("getNewCustName", e, getClass().getSimpleName());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Returns the first TaxType 5 rate that applies to outlets not registered for tax, ordered by
     * IncludePreviousTax ascending. It returns 0 when the query fails or finds no rows.
     */
    public final double getTaxPercentage()
    {
        Cursor tax = null;
        double taxPercentage = 0;
        try
        {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();
            // The inner try keeps a failed query from reaching the outer handler: tax stays null,
            // and 0 is returned.
            try
            {
                String sql = "SELECT TaxPercentage FROM RtTAXMaster WHERE TaxType = 5 AND ApplyTaxIfOutletNotTaxRegsitered = 1 ORDER BY IncludePreviousTax ASC";
                tax = app.database.executeQuery(sql);
            }
            catch (Exception e)
            {
                AppHelper.logException("getTaxMaster", e, getClass().getSimpleName());
            }

            if (tax != null)
            {
                if (tax.getCount() > 0 && tax.moveToFirst())
                {
                    taxPercentage = tax.getDouble(tax.getColumnIndex("TaxPercentage"));
                }
                tax.close();
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("getTaxType", e, getClass().getSimpleName());
        }

        return taxPercentage;
    }


    // Wraps text at word boundaries into lines of at most 48 characters
    public final String wrapText(String text)
    {
        StringBuilder sb = new StringBuilder();
        // start and end bound a 48-character window. subNewSpaceIndex counts the characters after
        // the last space, which are carried over to the next piece.
        int start = 0, subNewSpaceIndex = 0, end = 48;
        try
        {
            // The number of pieces is fixed up front from the raw length: 100 characters gives
            // ceil(100 / 48) = 3. The last piece takes whatever text remains.
            int loop = (int) Math.ceil(text.length() / 48.0);
            for (int i = 0; i < loop; i++)
            {
                if (i == (loop - 1))
                {
                    String piece = text.substring(start);
                    sb.append(piece);
                }
                else
                {
                    String piece = text.substring(start, end);
                    // For a 60-character text with the last space of the first piece at index 40,
                    // characters 0 to 39 are printed and 7 characters are carried, so the next
                    // piece starts at 41. A piece with no space is printed whole and nothing is
                    // carried.
                    int cut = piece.lastIndexOf(" ") >= 0 ? piece.lastIndexOf(" ") : piece.length();
                    String subNewString = piece.substring(0, cut);
                    subNewSpaceIndex = (cut < piece.length() ? piece.substring(cut + 1) : "").length();
                    sb.append(subNewString);
                    sb.append(lineSeparator);
                }
                // Both bounds shift by 48 minus the carried count, so the window stays 48 wide and
                // starts at the first carried character.
                start = start + 48 - subNewSpaceIndex;
                end = end + 48 - subNewSpaceIndex;
            }
        }
        catch (Exception ex)
        {
            // A null text or an out-of-range substring is logged, and the lines built so far are
            // returned.
            AppHelper.logException("substringExtract", ex, getClass().getSimpleName());
        }
        return sb.toString();
    }

    /**
     * Looks up the HSN code for an id with one query per call. It returns "" when there is no
     * matching row or the query fails, and the cursor is closed in every case.
     */
    public static String getHsnCode(int hsnId, FragmentActivity activity)
    {
        Cursor cursor = null;
        String value = "";
        try
        {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();
            String sql = "SELECT HSNCode FROM RtHSNMaster WHERE HSNID = " + hsnId;
            cursor = app.database.executeQuery(sql);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    value = cursor.getString(cursor.getColumnIndex("HSNCode"));
                }
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("getHSNCode", ex, activity.getClass().getSimpleName());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return value;
    }
}
