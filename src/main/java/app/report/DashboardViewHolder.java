/*
 * Builds the text of a 32-column delivery receipt for one order. generateOrderReport stores the
 * activity, then calls appendOrderHeader and appendOrderDetails in that order. The header step
 * copies the document prefix, number and balance due from the order map into fields.
 * buildItemDetails later reads those fields for the promotion lookup and the sales summary, so the
 * header must run first. The detail step writes a row per chargeable line, a scheme block that
 * merges promotion rows by plan number, a sales summary, a trade price list and a footer. Each
 * step catches and logs its own exceptions, so a failure gives a shortened receipt rather than
 * none.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.print.DbCommon;
import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public final class DashboardViewHolder {

    /**
     * Set from the order map by appendOrderHeader and passed, with documentPrefix and activity, to
     * the promotion lookup in buildItemDetails, so a value left from an earlier order would query
     * the wrong document.
     */
    public int documentNumber = 0;
    /**
     * FiscalDocNo and VerificationCode are only filled when e-invoice mode is 1; otherwise they
     * keep their earlier values, which start as empty strings.
     */
    public String documentPrefix = null,FiscalDocNo="",VerificationCode="";
    public FragmentActivity activity = null;
    /**
     * Kept as text: appendOrderHeader copies it from BalanceDueAmount, and buildItemDetails
     * reformats it, parses it for the gross sale and prints it as the net. It must parse as a
     * double, or the summary step throws and the body stops there.
     */
    public String balanceDue = "0.0";
    /**
     * Scratch values for the line being printed; each loop in buildItemDetails overwrites them, so
     * after a call they describe the last line handled.
     */
    public String itemName, itemCode;
    /**
     * itemCodes gets codes from both the item loop and the scheme loop, so a scheme line's code is
     * added twice; promotions holds one merged entry per plan number.
     */
    public ArrayList itemCodes, schemeLines,promotions;
    public double price, lineAmount;
    public int lineType;
    /**
     * vatTotal and discountTotal are reset at the start of buildItemDetails and summed there;
     * grossSale is worked out from them and the balance.
     */
    public double vatTotal,discountTotal,grossSale;


    /**
     * Returns the receipt body. On an exception the text built so far is returned, or null if the
     * failure comes before the buffer is set to an empty string.
     */
    public final String buildItemDetails(ArrayList itemsList, HashMap map) {
        String itemBuffer = null;

        try {
            this.itemCodes = new ArrayList();

            // Reset on each call so totals from a previous order on the same object do not carry
            // over.
            vatTotal = 0.0;
            discountTotal = 0.0;

            // Scheme
            schemeLines = new ArrayList();

            itemBuffer = "";

            double itemGrandTotalAmount = 0.0;

            boolean schemeAdded = false;

            for (int i = 0; i < itemsList.size(); i++) {
                // A line counts as a scheme line if it is free of charge or has a unit discount.
                // When the order's NetOffAmount is above zero, every line qualifies, since that
                // part of the test does not depend on the line.
                OrderLine imgInfo = (OrderLine) itemsList.get(i);

                // Scheme
                if (imgInfo.getFreeOfChargeFlag() == 1 || imgInfo.unitDiscount > 0 || AppUtils.toDouble((String) map.get("NetOffAmount")) > 0) {
                    schemeLines.add(imgInfo);
                }

                lineType = imgInfo.sequence;
                itemName = imgInfo.label;

                itemCode = imgInfo.itemCode;
                // Slashes become commas before the code is stored and printed; the scheme loop
                // later adds the unconverted code.
                itemCode = itemCode.replace("/", ",");
                itemCodes.add(itemCode);

                if (imgInfo.getFreeOfChargeFlag() == 1) {
                    price = 0;
                } else {
                    price = imgInfo.unitRate;
                    AppUtils.roundDecimal(imgInfo.unitDiscount, StartupLoader.getVersion());
                }

                // Uses the full rate for every line, free ones included; for example, rate 10 and
                // quantity 3 give 30.
                lineAmount = (imgInfo.unitRate * imgInfo.quantity);
                if (lineType == 5) {
                    itemGrandTotalAmount = AppUtils.roundDecimal(itemGrandTotalAmount + lineAmount, StartupLoader.getVersion());
                }


                if (schemeAdded == false) {
                    schemeAdded = true;
                }

                // Free-of-charge lines get no row here; they are printed only in the scheme block.
                if (imgInfo.getFreeOfChargeFlag() != 1) {

                    // Name 20, one space and amount 11 make up the 32 columns of the separator
                    // rules.
                    itemBuffer += AppUtils.padString(itemName, 20,'R');
                    itemBuffer += AppUtils.padString(" ", 1,'R');

                    lineAmount = AppUtils.roundDecimal(lineAmount,StartupLoader.getVersion());

                    // When the line carries VAT, the printed amount includes it; otherwise the
                    // rounded amount alone is printed.
                    if(imgInfo.vatRate>0) {
                        // VAT is taken on the rate after the unit discount, while lineAmount uses
                        // the full rate: rate 10, discount 0, VAT 12 and quantity 3 give (10 - 0)
                        // * 0.12 * 3 = 3.6.
                        double lineVat = (((imgInfo.unitRate-imgInfo.unitDiscount) * (imgInfo.vatRate/100))*imgInfo.quantity);
                        vatTotal += lineVat;
                        // The printed amount adds the same VAT to the line amount. With the
                        // numbers above that is 30 + 3.6 = 33.6, matching what goes into
                        // vatTotal.
                        itemBuffer += AppUtils.padString(AppUtils.formatDoubleNoGroup(lineAmount + lineVat, StartupLoader.getVersion()), 11,'L');

                        itemBuffer +="\r\n";
                    }else{
                        itemBuffer += AppUtils.padString(AppUtils.formatDoubleNoGroup(lineAmount, StartupLoader.getVersion()), 11,'L');
                        itemBuffer +="\r\n";
                    }

                    // Scheme info
                    if (imgInfo.getFreeOfChargeFlag() == 1) {
                        itemBuffer += AppUtils.padString("FOC", 7,'R');
                        itemBuffer += "\r\n";
                    } else {
                        // The item code goes on its own line below the name, in parentheses.
                        itemBuffer += AppUtils.padString("(" + itemCode + ")", 15,'R');
                        itemBuffer += "\r\n";
                    }

                }
            }

            itemBuffer += AppUtils.replicateString(32, "-");
            itemBuffer += "\r\n";


            //Get promotion information
            Cursor cursorPromo = PromotionUtils.getPromotionInformation(documentNumber, activity, documentPrefix);

            // With a null cursor the merge is skipped and the promotions list is left as it was.
            if (cursorPromo != null) {
                String description;

                // Rebuilt on each call; tempPlanNumbers records which plan numbers already have an
                // entry, so repeated plans are merged instead of listed again.
                promotions = new ArrayList();
                ArrayList tempPlanNumbers = new ArrayList();


                if (cursorPromo.moveToFirst()) {
                    do {
                        // LineTotals is reused as a promotion total: weight holds the amount,
                        // price the summed quantity, quantity the plan number and name the
                        // description.
                        LineTotals lineTotals = new LineTotals();
                        description = cursorPromo.getString(cursorPromo.getColumnIndex("PromotionDescription"));

                        //Lines with the same plan number are added up into a single entry
                        int promotionPlan = cursorPromo.getInt(cursorPromo.getColumnIndex("PromotionPlanNumber"));

                        double amount = cursorPromo.getDouble(cursorPromo.getColumnIndex("PromotionAmount"));
                        double qty = cursorPromo.getDouble(cursorPromo.getColumnIndex("PromotionQuantity"));

                        // The first row and any row with a new plan number open an entry the same
                        // way: weight is amount * qty when qty is positive, or else the bare
                        // amount.
                        if (tempPlanNumbers.size() == 0 && promotions.size() == 0) {
                            tempPlanNumbers.add(promotionPlan);

                            if (qty > 0) {
                                lineTotals.weight = (amount * qty);
                            } else {
                                lineTotals.weight = amount;
                            }

                            lineTotals.price = qty;
                            lineTotals.name = description;
                            lineTotals.quantity = promotionPlan;
                            promotions.add(lineTotals);
                        } else {
                            // Rows for a plan already seen are added into its entry. Plan 7 with
                            // rows (amount 2, qty 3) then (1.5, 2) gives weight 6 + 3 = 9 and
                            // price 3 + 2 = 5. Here amount * qty is added even when qty is zero,
                            // so such a row adds nothing.
                            if (tempPlanNumbers.contains(promotionPlan) == true) {
                                for (int q = 0; q < promotions.size(); q++) {
                                    if (((LineTotals) promotions.get(q)).getQuantity() == promotionPlan) {
                                        //Plan matches so add up

                                        LineTotals line = ((LineTotals) promotions.get(q));

                                        line.weight += (amount * qty);

                                        line.price = line.getPrice() + qty;
                                        // The latest row's description replaces the entry's name.
                                        line.name = description;
                                        line.quantity = promotionPlan;


                                        promotions.set(q, line);
                                        // Each plan has at most one entry, so the search can stop
                                        // at the first match.
                                        break;
                                    }

                                }

                            } else {
                                tempPlanNumbers.add(promotionPlan);

                                if (qty > 0) {
                                    lineTotals.weight = (amount * qty);
                                } else {
                                    lineTotals.weight = amount;
                                }

                                lineTotals.price = qty;
                                lineTotals.name = description;
                                lineTotals.quantity = promotionPlan;
                                promotions.add(lineTotals);
                            }
                        }
                    } while (cursorPromo.moveToNext());
                }

                // Closed after all rows are read, before the scheme block uses the merged list.
                cursorPromo.close();
            }
                /* Scheme Info */
            if (schemeLines.size() > 0) {

                // The scheme block appears only when at least one scheme line was collected.
                itemBuffer += AppUtils.padString(" ", 8,'L');
                itemBuffer += "Scheme Description";
                itemBuffer += "\r\n";

                // Separator
                itemBuffer += AppUtils.replicateString(32, "-");
                itemBuffer += "\r\n";

                for (int i = 0; i < schemeLines.size(); i++) {

                    OrderLine imgInfo = (OrderLine) schemeLines.get(i);
                    lineType = imgInfo.sequence;
                    itemName = imgInfo.label;
                    // Name cut to 15 characters here, against 20 in the item block.
                    itemName = itemName.substring(0, Math.min(itemName.length(), 15));
                    itemCode = imgInfo.itemCode;
                    // Adds the code again, this time without the slash-to-comma change.
                    itemCodes.add(itemCode);


                    // Line Info
                    if (imgInfo.getFreeOfChargeFlag() == 1) {
                        // Free lines print here with a zero amount and their code, since the item
                        // block skipped them.
                        price = 0;
                        itemBuffer += AppUtils.padString(itemName, 20,'R');
                        itemBuffer += AppUtils.spaces(1);
                        itemBuffer += AppUtils.padString(String.valueOf(0.00), 10,'L');
                        itemBuffer += "\r\n";

                        itemBuffer += AppUtils.padString("(" + itemCode + ")", 15,'R');
                        itemBuffer += "\r\n";
                    }

                    // Line Info
                    if (lineType != 4 && lineType != 7 && promotions.size() > 0) {
                        // Promotions print under the first scheme line whose type is neither 4 nor
                        // 7. Clearing the list afterwards stops them being repeated under later
                        // lines or counted twice in discountTotal.
                        for (int p = 0; p < promotions.size(); p++) {
                            itemName = (((LineTotals) promotions.get(p)).name);
                            itemName = itemName.substring(0, Math.min(itemName.length(), 25));

                            // Each merged weight is rounded, added to discountTotal and printed
                            // with a leading minus, so a weight of 9 prints as -9.0.
                            double qty = AppUtils.roundDecimal((((LineTotals) promotions.get(p)).weight),StartupLoader.getVersion());
                            discountTotal +=qty;

                            itemBuffer += AppUtils.padString(itemName, 20,'R');
                            itemBuffer += AppUtils.spaces(1);

                            itemBuffer += AppUtils.padString("-"+qty, 10,'L');
                            itemBuffer += "\r\n";
                        }
                        promotions.clear();
                    }


                }


            }

            // Closes the item and scheme section before the summary.
            itemBuffer += AppUtils.replicateString(32, "-");
            itemBuffer += "\r\n";

            // Normalizes the balance text with the app's number format before it is parsed and
            // printed.
            balanceDue = AppUtils.formatDoubleNoGroup(Double.parseDouble(balanceDue),StartupLoader.getVersion());

            itemBuffer += AppUtils.padString(" ", 8,'L');
            itemBuffer += "Sales Summary";
            itemBuffer += AppUtils.padString(" ", 5,'R');
            itemBuffer += "\r\n";

            // Gross sale works back from the net: balance 33.6, VAT 3.6 and discounts 0 give 33.6
            // - 3.6 + 0 = 30.
            grossSale = (Double.parseDouble(balanceDue) - vatTotal) + discountTotal;
            itemBuffer += AppUtils.replicateString(32, "-");
            itemBuffer += "\r\n";

            // Each summary row is a 10-column label, an 11-column gap and a 10-column value.
            itemBuffer += AppUtils.padString("Sale :", 10,'R');
            itemBuffer += AppUtils.padString(" ", 11,'R');

            itemBuffer += AppUtils.padString(AppUtils.formatDoubleNoGroup(grossSale, StartupLoader.getVersion()), 10,'L');
            itemBuffer += "\r\n";

            itemBuffer += AppUtils.padString("VAT :", 10,'R');
            itemBuffer += AppUtils.padString(" ", 11,'R');
            itemBuffer += AppUtils.padString(AppUtils.formatDoubleNoGroup(vatTotal, StartupLoader.getVersion()), 10,'L');
            itemBuffer += "\r\n";

            itemBuffer += AppUtils.padString("Discount :", 10,'R');
            itemBuffer += AppUtils.padString(" ", 11,'R');
            itemBuffer += AppUtils.padString(AppUtils.formatDoubleNoGroup(discountTotal, StartupLoader.getVersion()), 10,'L');
            itemBuffer += "\r\n";

            itemBuffer += AppUtils.padString("Net :", 10,'R');

            itemBuffer += AppUtils.padString(" ", 11,'R');
            // Net prints the formatted balance itself, not a sum of the rows above.
            itemBuffer += AppUtils.padString(balanceDue, 10,'L');
            itemBuffer += "\r\n";



            itemBuffer += AppUtils.replicateString(32, "-");
            itemBuffer += "\r\n";

            itemBuffer += AppUtils.padString(" ", 8,'L');
            itemBuffer += "Trade Price";
            itemBuffer += AppUtils.padString(" ", 5,'R');
            itemBuffer += "\r\n";

            itemBuffer += AppUtils.replicateString(32, "=");
            itemBuffer += "\r\n";

            // The trade price list covers every item, free ones included, and shows the full unit
            // rate.
            for (int i = 0; i < itemsList.size(); i++) {

                OrderLine imgInfo = (OrderLine) itemsList.get(i);

                itemName = imgInfo.label;
                itemName = itemName.substring(0, Math.min(itemName.length(), 20));

                price =imgInfo.unitRate;

                itemBuffer += AppUtils.padString(itemName, 20,'R');
                itemBuffer += " = ";
                itemBuffer += AppUtils.padString(AppUtils.formatDoubleNoGroup(price, StartupLoader.getVersion()), 7,'R');
                itemBuffer += "\r\n";
            }

            itemBuffer += AppUtils.replicateString(32, "-");
            itemBuffer += "\r\n";


            itemBuffer += "* " + "Thank You for your Business";
            itemBuffer += "\r\n";


            // Footer names the location from the app's location settings.
            itemBuffer += "* " + "For " + AppUtils.padString(LocationSettings.getLocationName(), 20,'R');
            itemBuffer += "\r\n";

            itemBuffer += AppUtils.replicateString(32, "-");
            itemBuffer += "\r\n";


            itemBuffer += AppUtils.padString(" ", 5,'L');
            itemBuffer += "Printing Time:";
            // Printing time comes from the current date-time, with only the time part kept.
            itemBuffer += AppUtils.padString(AppUtils.extractTimeFromDate(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss")), 10,'R');
            itemBuffer += "\r\n";

        } catch (Exception ex) {
            // After logging, the method still returns whatever text was built before the failure.
            AppHelper.logException("generateItemTrnDetails", ex, DashboardViewHolder.class.getSimpleName());
        }

        return itemBuffer;
    }

    /**
     * Appends the body from buildItemDetails, then the message text from DbCommon between line
     * breaks. It depends on appendOrderHeader having run first for the document fields and
     * balance.
     */
    public final void appendOrderDetails(StringBuilder stringBuilder, ArrayList itemsList, HashMap map) {
        try {
            String customerID = (String) map.get("CustomerID");

            // The body is appended before the message text, so the message always follows the
            // footer.
            stringBuilder.append(buildItemDetails(itemsList, map));
            double orderAmount = AppUtils.roundDecimal(AppUtils.toDouble((String) map.get("NetOffAmount")),StartupLoader.version);
            double balanceAmt = AppUtils.toDouble((String) map.get("BalanceDueAmount"));

            stringBuilder.append("\r\n");
            stringBuilder.append(DbCommon.getMessageText(activity));
            stringBuilder.append("\r\n");

        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, DashboardViewHolder.class.getSimpleName());
        }
    }

    /**
     * Writes the header rows and copies the document prefix, number, balance and e-invoice fields
     * into this object's fields, which buildItemDetails reads later.
     */
    public final void appendOrderHeader(StringBuilder stringBuilder, HashMap map, int totalInvoices) {
        String dayName = "";
        try {
            documentPrefix = (String) map.get("DocumentPrefix");
            documentNumber = AppUtils.toInt((String) map.get("DocumentNumber"));
            // Inner try: a failure reading the e-invoice fields is logged and the rest of the
            // header still runs.
            try {
                if (LocationSettings.eInvoiceMode == 1) {
                    FiscalDocNo = ((String) map.get("FiscalDocNo"));
                    VerificationCode = ((String) map.get("VerificationCode"));
                }
            } catch (Exception ex) {
                AppHelper.writeLogWithLevel(2, "generateOrderHeader  E-InvoiceMode reading ", DashboardViewHolder.class.getSimpleName(), "NAV");
            }

            String date = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String time = AppUtils.formatCurrentDate("HH:mm:ss");
            // Calendar numbers Sunday as 1 through Saturday as 7. The name is then cut to three
            // letters, so Tuesday prints as TUE in the Section row.
            int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            switch (dayOfWeek) {
                case 1:
                    dayName = "SUNDAY";
                    break;
                case 2:
                    dayName = "MONDAY";
                    break;
                case 3:
                    dayName = "TUESDAY";
                    break;
                case 4:
                    dayName = "WEDNESDAY";
                    break;
                case 5:
                    dayName = "THURSDAY";
                    break;
                case 6:
                    dayName = "FRIDAY";
                    break;
                case 7:
                    dayName = "SATURDAY";
                    break;
            }
            dayName = dayName.substring(0, 3);

            int PaymentMode = AppUtils.toInt((String) map.get("PaymentType"));

            // Stored as raw map text; buildItemDetails formats it later.
            balanceDue = (String) map.get("BalanceDueAmount");
            double balanceAmt = AppUtils.toDouble((String) map.get("NetOffAmount"));
            boolean isSixelMode = false;
            String PresoldNo = (String) map.get("PresoldOrderPrefix");
            isSixelMode = (PresoldNo.equals("null")) ? true : false;
            double totalDebitSales = AppUtils.toDouble((String) map.get("TotalDebitSales"));
            double totIteamOfferDiscount = AppUtils.toDouble((String) map.get("TotalOtherItems"));
            double totalCreditSales = AppUtils.toDouble((String) map.get("TotalCreditSales"));

            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.padString(" ", 6,'L'));
            stringBuilder.append("Sample Distributors Co");
            stringBuilder.append("\r\n");
            stringBuilder.append(LocationSettings.locationName);
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.padString(" ", 5,'L'));
            stringBuilder.append("TIN-");
            stringBuilder.append(AppUtils.padString(LocationSettings.tradeIdNumber, 10,'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.padString(" ", 7,'L'));
            stringBuilder.append("Delivery Receipt");
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateString(32, "-"));
            stringBuilder.append("\r\n");

            // E-invoice rows print only when the mode is 1. An error inside is logged at level 2,
            // and the customer rows below still print.
            try {
                if (LocationSettings.eInvoiceMode == 1) {
                    stringBuilder.append(AppUtils.padString("Document Type: ", 15,'R'));
                    stringBuilder.append(AppUtils.padString("Original", 9,'R'));
                    stringBuilder.append("\r\n");

                    stringBuilder.append(AppUtils.padString("Issued Date:", 13,'R'));
                    stringBuilder.append(AppUtils.padString(date, 10,'R'));
                    stringBuilder.append("\r\n");

                    stringBuilder.append(AppUtils.padString("Time: ", 6,'R'));
                    stringBuilder.append(AppUtils.padString(time, 10,'R'));
                    stringBuilder.append("\r\n");

                    stringBuilder.append(AppUtils.padString("Fiscal Doc. No: ", 16,'R'));
                    stringBuilder.append(AppUtils.padString(FiscalDocNo, 20,'R'));
                    stringBuilder.append("\r\n");

                    stringBuilder.append(AppUtils.padString("Verification Code: ", 19,'R'));
                    stringBuilder.append(AppUtils.padString(VerificationCode, 20,'R'));
                    stringBuilder.append("\r\n");

                    stringBuilder.append(AppUtils.padString("Device Number: ", 15,'R'));
                    stringBuilder.append(AppUtils.padString(RouteSettings.deviceUid, 10,'R'));
                    stringBuilder.append("\r\n");

                    stringBuilder.append(AppUtils.padString("Seller Reference No: ", 20,'R'));
                    // Parts are joined as text with no separator: tenant T1, prefix INV, total 12,
                    // number 45 and fiscal number F9 give T1INV1245F9.
                    stringBuilder.append(AppUtils.padString(LocationSettings.tenantCode+documentPrefix+totalInvoices+documentNumber+FiscalDocNo, 40,'R'));
                    stringBuilder.append("\r\n");
                    stringBuilder.append(AppUtils.replicateString(32, "-"));
                    stringBuilder.append("\r\n");

                }
            } catch (Exception ex) {
                AppHelper.writeLogWithLevel(2, "generateOrderHeader  E-InvoiceMode ", DashboardViewHolder.class.getSimpleName(), "NAV");
            }
            // Customer and route rows come from app-wide settings, not from the order map.
            stringBuilder.append(AppUtils.padString("POP: ", 5,'R'));
            stringBuilder.append(AppUtils.padString(CustomerData.customerCode, 25,'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.padString("POP TIN No: ", 12,'R'));
            stringBuilder.append(AppUtils.padString(CustomerSaleInfo.tinNumber, 10,'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.padString("Invoice No: ", 12,'R'));
            stringBuilder.append(AppUtils.padString(documentPrefix + documentNumber, 20,'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.padString("POP Name: ", 10,'R'));
            stringBuilder.append(AppUtils.padString(CustomerData.customerName, 20,'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.padString("PJP: ", 5,'R'));
            stringBuilder.append(AppUtils.padString(RouteSettings.routeCode, 15,'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.padString("Order Booker: ", 14,'R'));
            stringBuilder.append(AppUtils.padString(RouteSettings.routeName, 18,'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.padString("Section: ", 9,'R'));
            // Route name and the three-letter day, for example a route name followed by ",TUE".
            stringBuilder.append(AppUtils.padString(RouteSettings.routeName+","+dayName, 23,'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.replicateString(32,"="));
            stringBuilder.append("\r\n");

            // SKU 3, a 20-column gap and Amount 9 make 32 columns, lining up with the name and
            // amount of each item row.
            stringBuilder.append(AppUtils.padString("SKU", 3,'R'));
            stringBuilder.append(AppUtils.padString(" ", 20,'R'));
            stringBuilder.append(AppUtils.padString("Amount", 9,'L'));
            stringBuilder.append("\r\n");

            stringBuilder.append(AppUtils.padString("QTY", 6,'R'));

            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateString(32,"="));
            stringBuilder.append("\r\n");

        } catch (Exception ex) {
            // Logs the failure; whatever header text was appended before it stays in the builder.
            AppHelper.logException("generateOrderHeader", ex, DashboardViewHolder.class.getSimpleName());
        }

    }


    /**
     * Stores the activity for the promotion lookup and message text, then builds the header and
     * then the details. It returns null only if the builder was never created; otherwise it
     * returns whatever text was appended, even after a failure.
     */
    public final String generateOrderReport(FragmentActivity activity5, ArrayList items, HashMap map, int totalDocuments) {

        String reportBuffer = null;
        StringBuilder stringBuilder = null;

        try {
            activity = activity5;

            stringBuilder = new StringBuilder();

            int itemsCount = items.size();

            // The header must come first because it fills documentPrefix, documentNumber and
            // balanceDue, which the details step reads.
            appendOrderHeader(stringBuilder, map, totalDocuments); // First section
            appendOrderDetails(stringBuilder, items, map);  // Second section


        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, DashboardViewHolder.class.getSimpleName());
        }

        // The builder can be null only if the failure came before it was created.
        if (stringBuilder != null) {
            reportBuffer = stringBuilder.toString();
        }
        return reportBuffer;
    }


}
