/*
 * Turns one order into a 64-column plain-text receipt. The receipt has a header, item lines
 * grouped by category with subtotals and a grand total, promotions, tax lines, pending invoices
 * and credit figures, and signature lines. generateOrderReport is the entry point: it stores the
 * activity and the application object, then calls appendOrderHeader and then buildItemDetails.
 * appendOrderHeader copies the document prefix, document number, visit key and route key into
 * fields, and buildItemDetails later reads those fields to query promotions and taxes, so the
 * header must be built first. Exceptions are caught and handed to the logging helpers, so a
 * failure leaves the text built so far.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.model2.DocumentState;
import app.print.DbCommon;
import app.ui2.BackgroundTask;
import app.ui2.LocationHandler2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps state between calls. The document keys, the context and the application object are written
 * by the constructors, generateOrderReport, appendOrderHeader and printInBackground, and are read
 * by the query methods.
 */
public final class OrderReportBuilder12 {
    /**
     * Holds a LocationHandler2 after the context constructor, and the application object after
     * generateOrderReport. getTaxCursor, getTotalCreditOutstanding and the pending-invoice query
     * cast it to the application class, so they need generateOrderReport to have run first.
     */
    public Object app;

    public String visitKey;
    public int documentNumber;
    public String documentPrefix;
    /**
     * The context constructor sets this to the Activity and appendOrderHeader replaces it with a
     * String. buildItemDetails casts it to String, so it expects the header step to have run.
     */
    public Object routeKey;
    public Context context;

    /**
     * Leaves visitKey, app, documentPrefix and routeKey null and documentNumber zero until
     * generateOrderReport and appendOrderHeader fill them.
     */
    public OrderReportBuilder12() {
        this.context = null;
    }

    /**
     * The context must be an Activity, because the cast below throws ClassCastException for any
     * other Context.
     */
    public OrderReportBuilder12(Context context) {
        this.visitKey = "";
        this.app = new LocationHandler2(this, 1);
        this.context = context;
        this.routeKey = (Activity) context;
    }

    /**
     * Merges promotions that share the same promotion code, scaling amounts by their quantity.
     */
    public static ArrayList combinePromotions(ArrayList promotions) {
        // Groups the entries by itemName, which loadPromotionDetails fills from PromotionCode.
        // Each amount is scaled by a factor that is volume when volume is above zero and 1
        // otherwise.
        AppHelper.writeLogWithLevel(2, "getCombinedPromotion start", OrderReportBuilder12.class.getSimpleName(), "NAV");
        // Filled only after the loop ends, so an exception anywhere in the merge returns an empty
        // list rather than a partial one.
        ArrayList combined = new ArrayList();
        try {
            // work on copies so that the caller's entries stay unchanged
            ArrayList<DocumentState> copies = new ArrayList<>(promotions.size());
            for (DocumentState documentState : (ArrayList<DocumentState>) promotions)
                copies.add(documentState.copy());
            // A HashMap does not keep insertion order, so the returned entries need not follow the
            // order of the input list.
            HashMap<String, DocumentState> byCode = new HashMap<>();
            for (DocumentState current : copies) {
                // Later entries with a code already seen are folded into the first one. Example: a
                // first entry with weight 5 and volume 3 is stored as weight 15; a second with
                // weight 5 and volume 2 adds 10, giving weight 25 and volume 5.
                if (byCode.containsKey(current.itemName)) {
                    DocumentState existing = byCode.get(current.itemName);
                    // warehouseId holds PromotionPlanNumber from the query. A zero plan number
                    // takes the margin-or-weight branch; any other value always adds weight,
                    // volume and taxAmount.
                    if (current.warehouseId == 0) {
                        if (current.margin > 0.0D) {
                            // In this branch only margin is merged: volume is not summed and
                            // unitCode is not touched.
                            existing.margin += current.margin * ((current.volume > 0.0D) ? current.volume : 1.0D);
                        } else if (current.weight > 0.0D) {
                            existing.weight += current.weight * ((current.volume > 0.0D) ? current.volume : 1.0D);
                            // Volume is summed raw, never scaled, so it stays the total promoted
                            // quantity that buildItemDetails later converts to cases and bottles.
                            existing.volume += current.volume;
                            existing.taxAmount += current.taxAmount * ((current.volume > 0.0D) ? current.volume : 1.0D);
                            if (existing.unitCode == null) existing.unitCode = current.unitCode;
                            String str = existing.unitCode;
                            // Appends the new description on a new line only when the stored text
                            // does not already contain it. For example, "A" then "B" gives "A
                            // \nB", and a second "B" is skipped. A null current.unitCode makes
                            // contains throw, which ends the merge.
                            if (str != null && !str.contains(current.unitCode)) {
                                existing.unitCode = existing.unitCode + " \n" + current.unitCode;
                            }
                        }
                    } else {
                        existing.weight += current.weight * ((current.volume > 0.0D) ? current.volume : 1.0D);
                        existing.volume += current.volume;
                        existing.taxAmount += current.taxAmount * ((current.volume > 0.0D) ? current.volume : 1.0D);
                    }
                    // Skips the first-occurrence handling below so the merged entry is not put
                    // back into the map.
                    continue;
                }
                // Scales the first entry of each code with the same factor used when merging, so
                // that both paths sum scaled values.
                if (current.warehouseId == 0) {
                    if (current.margin > 0.0D) {
                        current.margin *= ((current.volume > 0.0D) ? current.volume : 1.0D);
                    } else if (current.weight > 0.0D) {
                        current.weight *= ((current.volume > 0.0D) ? current.volume : 1.0D);
                        current.taxAmount *= ((current.volume > 0.0D) ? current.volume : 1.0D);
                    }
                } else {
                    current.weight *= ((current.volume > 0.0D) ? current.volume : 1.0D);
                    current.taxAmount *= ((current.volume > 0.0D) ? current.volume : 1.0D);
                }
                // Stores the copy, not the caller's object, so later merges change only the
                // copies.
                byCode.put(current.itemName, current);
            }
            for (DocumentState documentState : byCode.values())
                combined.add(documentState);
        } catch (Exception exception) {
            AppHelper.logException("getCombinedPromotion", exception, OrderReportBuilder12.class.getSimpleName());
        }
        return combined;
    }

    /**
     * Returns one DocumentState per promotion-detail row of the document that matches
     * documentPrefix and documentNumber for the given route and visit. It returns an empty list
     * when there are no rows or when an exception occurs.
     */
    public static ArrayList loadPromotionDetails(FragmentActivity activity, String routeKey, String visitKey, String documentPrefix, int documentNumber) {
        ArrayList promotions = new ArrayList();
        try {
            // routeKey, visitKey and documentNumber are placed in the SQL without quotes, so they
            // must be numeric text; documentPrefix is placed inside single quotes.
            String promotionQuery = "SELECT A.PromotionAmount, A.PromotionQuantity, A.ItemPromotionAmountWithTax, B.PromotionDescription, B.PromotionPlanNumber, B.PromotionCode, P.ItemCode, A.PromotionTypeCode FROM RtPromoDetail AS A  INNER JOIN RtPromotionControl AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber  LEFT JOIN RtProduct AS P ON P.ItemNumber = A.ItemNumber WHERE  A.RouteKey = " + routeKey + " AND " + "A.VisitKey = " + visitKey + " AND A.TransactionKey IN(" + "SELECT TransactionKey FROM RtCstTrnHeader WHERE DocumentPrefix = '" + documentPrefix + "' AND " + "DocumentNumber = " + documentNumber + ")";
            if (promotionQuery != null && !promotionQuery.equals("")) {
                // Queries through the application object's database rather than this.app, so this
                // static method works without an instance.
                Cursor cursor = ((VelmetixPreSalesMain) activity.getApplicationContext()).database.rawQuery(promotionQuery);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            DocumentState documentState = new DocumentState();
                            // Field mapping: weight is the promotion amount, volume the quantity,
                            // unitCode the description, taxAmount the amount with tax, and
                            // warehouseId the plan number. itemName takes the promotion code,
                            // description the item code and routeNo the type code.
                            // combinePromotions and buildItemDetails depend on this mapping.
                            documentState.weight = cursor.getDouble(cursor.getColumnIndexOrThrow("PromotionAmount"));
                            documentState.volume = cursor.getDouble(cursor.getColumnIndexOrThrow("PromotionQuantity"));
                            documentState.unitCode = cursor.getString(cursor.getColumnIndexOrThrow("PromotionDescription"));
                            documentState.taxAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPromotionAmountWithTax"));
                            documentState.warehouseId = cursor.getInt(cursor.getColumnIndexOrThrow("PromotionPlanNumber"));
                            documentState.itemName = cursor.getString(cursor.getColumnIndexOrThrow("PromotionCode"));
                            documentState.description = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                            documentState.routeNo = cursor.getInt(cursor.getColumnIndexOrThrow("PromotionTypeCode"));
                            promotions.add(documentState);
                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed only on the normal path; an exception thrown while
                    // reading rows skips this close.
                    cursor.close();
                }
            }
        } catch (Exception exception) {
            AppHelper.logException("getPromotionDetails", exception, "DbCommon");
        }
        return promotions;
    }

    /**
     * Builds everything after the header. Its promotion and tax sections read documentPrefix,
     * documentNumber, visitKey and routeKey, so appendOrderHeader must have set them first. On an
     * exception it returns the text built up to that point.
     */
    public String buildItemDetails(ArrayList orderLines) {
        StringBuilder stringBuilder = null;
        try {
            stringBuilder = new StringBuilder();
            ArrayList<DbCategoryBase> categories = new ArrayList<>();
            // Column widths add up to 64 characters: 20+1+10+1+10+1+10+1+10. The receipt's other
            // rows follow the same width.
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.PrintLabel_Product_Name), 20, 'R'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("Ord.QTY", 10, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.LblText_Unit1), 10, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.LblTXT_Discount), 10, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.LblText_Total), 10, 'L'));
            stringBuilder.append("\r\n");
            // The 21 spaces sit under the product-name column and its gap, so CS and BT line up
            // under the quantity column. This second header row is 21+4+1+5+1+10+1+10+1+10 = 64.
            stringBuilder.append(AppUtils.replicateSpaces(21));
            stringBuilder.append(AppUtils.padString("CS", 4, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("BT", 5, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.LblText_Price), 10, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.LblText_Amount), 10, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.LblText_Amount), 10, 'L'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateString(64, "-"));
            stringBuilder.append("\r\n");
            // Category numbers and descriptions are collected only to check whether a line's
            // category number is known; the descriptions are never printed.
            Cursor cursor = DbCommon.getProductCategoryDetails((FragmentActivity) this.context, 4, false);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DbCategoryBase dbCategoryBase = new DbCategoryBase();
                        dbCategoryBase.setCategoryNumber(cursor.getString(cursor.getColumnIndexOrThrow("CategoryNumber")));
                        dbCategoryBase.setCategoryDescription(cursor.getString(cursor.getColumnIndexOrThrow("CategoryDescription")));
                        categories.add(dbCategoryBase);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The loop below prints a subtotal whenever a line's category number differs from the
            // current one. Lines of one category form a single block only if this sort keeps them
            // next to each other.
            Collections.sort(orderLines, new androidx.coordinatorlayout.widget.h_2(15));
            // category of the first line, if it is a known category
            int currentCategory = 0;
            for (int i = 0; i < categories.size(); i++) {
                // Category numbers are stored as text and parsed with Integer.valueOf, so a
                // non-numeric value throws. An empty orderLines list throws here whenever any
                // category exists, and the catch then returns only the column headers.
                if (((OrderLine2) orderLines.get(0)).getCategoryNumber() == Integer.valueOf(categories.get(i).getCategoryNumber()).intValue()) {
                    currentCategory = ((OrderLine2) orderLines.get(0)).getCategoryNumber();
                    break;
                }
            }
            // The category counters hold the open category. The total counters receive a
            // category's values only when that category closes, so the final totals must still add
            // the open one.
            int categoryCases = 0;
            int categoryBottles = 0;
            double categoryDiscount = 0.0D;
            double categoryAmount = 0.0D;
            int totalCases = 0;
            int totalBottles = 0;
            double totalDiscount = 0.0D;
            double totalAmount = 0.0D;
            for (int lineIndex = 0; lineIndex < orderLines.size(); lineIndex++) {
                OrderLine2 orderLine = (OrderLine2) orderLines.get(lineIndex);
                // The unit price is rounded and formatted before it is parsed back to a double and
                // passed to AppHelper.getAutoUom with the item code. The returned text is split
                // into cases and bottles.
                String uom = AppHelper.getAutoUom((FragmentActivity) this.context, orderLine.getItemCode(), Double.parseDouble(AppUtils.formatDecimal(AppUtils.roundDecimal(orderLine.getUnitPrice(), StartupLoader.getVersion()))), true, "");
                int cases;
                int bottles;
                // quantity comes as "cases<separator>bottles" or as bottles only
                if (uom.contains(LocationSettings.getPathSeparator())) {
                    // The separator goes inside a regex character class, so each of its characters
                    // splits. Cases come from the first part and bottles from the last; for parts
                    // "2" and "5" that is 2 cases and 5 bottles. Text that is not a number throws
                    // NumberFormatException.
                    String[] parts = uom.split("[" + LocationSettings.getPathSeparator() + "]");
                    cases = Integer.parseInt(parts[0]);
                    bottles = Integer.parseInt(parts[parts.length - 1]);
                } else {
                    bottles = Integer.parseInt(uom);
                    cases = 0;
                }
                double price;
                double discount;
                double amount;
                // Free goods print zero price, discount and amount and add nothing to the money
                // subtotals, but their cases and bottles are still counted.
                if (orderLine.getFreeGoodFlag() == 1) {
                    amount = 0.0D;
                    price = 0.0D;
                    discount = 0.0D;
                } else {
                    // For example, gross 100, discount 10, tax 5, quantity 5 and conversionRate 12
                    // give (100 - 10 + 5) / 5 * 12 = 228. Because this is double arithmetic, a
                    // zero quantity gives Infinity or NaN instead of throwing.
                    price = (orderLine.getGrossValue() - orderLine.getDiscountValue() + orderLine.getTaxValue()) / orderLine.getQuantity() * orderLine.conversionRate;
                    discount = orderLine.getUnitPrice() * orderLine.getQuantity();
                    // With gross 100, extra charge 2, discount 10, tax 5 and unit price 1.5, the
                    // amount is (100 + 2 - 10 + 5) * 1.5 = 145.5.
                    amount = (orderLine.getGrossValue() + orderLine.getExtraCharge() - orderLine.getDiscountValue() + orderLine.getTaxValue()) * orderLine.getUnitPrice();
                }
                // On the first line this is false when its category was found above. When the
                // category is unknown, currentCategory is still 0, so the first line enters this
                // branch with empty counters and no subtotal is printed.
                if (orderLine.getCategoryNumber() != currentCategory) {
                    // close the previous category with its subtotal
                    if (categoryCases > 0 || categoryBottles > 0) {
                        stringBuilder.append("\r\n");
                        stringBuilder.append(AppUtils.replicateSpaces(20));
                        stringBuilder.append(AppUtils.replicateSpaces(1));
                        stringBuilder.append(AppUtils.padString(String.valueOf(categoryCases), 4, 'L'));
                        stringBuilder.append(AppUtils.replicateSpaces(1));
                        stringBuilder.append(AppUtils.padString(String.valueOf(categoryBottles), 5, 'L'));
                        // Twelve spaces stand in for the price column and its gaps (1+10+1), so
                        // the subtotals line up under the discount and total columns.
                        stringBuilder.append(AppUtils.replicateSpaces(12));
                        stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(categoryDiscount, StartupLoader.getVersion())), 10, 'L'));
                        stringBuilder.append(AppUtils.replicateSpaces(1));
                        stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(categoryAmount, StartupLoader.getVersion())), 10, 'L'));
                        stringBuilder.append("\r\n");
                        stringBuilder.append(AppUtils.replicateString(64, "-"));
                        stringBuilder.append("\r\n");
                    }
                    // Adds the category being closed to the running totals before the counters are
                    // reset.
                    totalCases += categoryCases;
                    totalBottles += categoryBottles;
                    totalDiscount += categoryDiscount;
                    totalAmount += categoryAmount;
                    if (orderLine.getFreeGoodFlag() == 1) {
                        stringBuilder.append(AppUtils.padString(orderLine.getItemDescription(), 20, 'R'));
                    } else {
                        stringBuilder.append(AppUtils.padString(orderLine.getItemDescription(), 20, 'R'));
                    }
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(String.valueOf(cases), 4, 'L'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(String.valueOf(bottles), 5, 'L'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(price, StartupLoader.getVersion())), 10, 'L'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(discount, StartupLoader.getVersion())), 10, 'L'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(amount, StartupLoader.getVersion())), 10, 'L'));
                    stringBuilder.append("\r\n");
                    // currentCategory changes only when the line's category is in the loaded list.
                    // An unknown category keeps the old value, so the next line of that category
                    // enters this branch again.
                    for (int i = 0; i < categories.size(); i++) {
                        if (orderLine.getCategoryNumber() == Integer.valueOf(categories.get(i).getCategoryNumber()).intValue()) {
                            currentCategory = orderLine.getCategoryNumber();
                            break;
                        }
                    }
                    // The counters are reset after the line is printed; the same line's quantities
                    // and money are then added below, so it opens the new category.
                    categoryCases = 0;
                    categoryBottles = 0;
                    categoryDiscount = 0.0D;
                    categoryAmount = 0.0D;
                } else {
                    if (orderLine.getFreeGoodFlag() == 1) {
                        stringBuilder.append(AppUtils.padString(orderLine.getItemDescription(), 20, 'R'));
                    } else {
                        stringBuilder.append(AppUtils.padString(orderLine.getItemDescription(), 20, 'R'));
                    }
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(String.valueOf(cases), 4, 'L'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(String.valueOf(bottles), 5, 'L'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(price, StartupLoader.getVersion())), 10, 'L'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(discount, StartupLoader.getVersion())), 10, 'L'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(amount, StartupLoader.getVersion())), 10, 'L'));
                    stringBuilder.append("\r\n");
                }
                // Runs for every line in both branches, so each line counts toward exactly one
                // category block.
                categoryCases += cases;
                categoryBottles += bottles;
                categoryDiscount += discount;
                categoryAmount += amount;
            }
            // subtotal of the last category
            stringBuilder.append("\r\n");
            // The last category's subtotal is printed even when its counters are zero, unlike the
            // subtotals printed inside the loop.
            stringBuilder.append(AppUtils.replicateSpaces(20));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString(String.valueOf(categoryCases), 4, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString(String.valueOf(categoryBottles), 5, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(12));
            stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(categoryDiscount, StartupLoader.getVersion())), 10, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(categoryAmount, StartupLoader.getVersion())), 10, 'L'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateString(64, "-"));
            stringBuilder.append("\r\n");
            // grand total over all categories
            double grandTotal = totalAmount + categoryAmount;
            stringBuilder.append(AppUtils.replicateSpaces(20));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            // Each grand-total column adds the open category's counters to the totals of the
            // closed categories, matching the amount summed into grandTotal.
            stringBuilder.append(AppUtils.padString(String.valueOf(totalCases + categoryCases), 4, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString(String.valueOf(totalBottles + categoryBottles), 5, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(12));
            stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(totalDiscount + categoryDiscount, StartupLoader.getVersion())), 10, 'L'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(grandTotal, StartupLoader.getVersion())), 10, 'L'));
            stringBuilder.append("\r\n");
            // routeKey must already be a String here, because the cast throws for the Activity
            // stored by the context constructor.
            ArrayList promotions = loadPromotionDetails((FragmentActivity) this.context, (String) this.routeKey, this.visitKey, this.documentPrefix, this.documentNumber);
            if (promotions.size() > 0) {
                stringBuilder.append(AppUtils.replicateString(64, "-"));
                stringBuilder.append("\r\n");
                // The promotion block is indented by 16 spaces: 16+25+1+10+1+11 = 64 for the label
                // row and 42+4+1+4+1+12 = 64 for the CS/BT row.
                stringBuilder.append(AppUtils.replicateSpaces(16));
                stringBuilder.append(AppUtils.padString("Promo name", 25, 'R'));
                stringBuilder.append(AppUtils.replicateSpaces(1));
                stringBuilder.append(AppUtils.padString("  " + ((FragmentActivity) this.context).getResources().getString(R.string.PrintLable_Qty1), 10, 'R'));
                stringBuilder.append(AppUtils.replicateSpaces(1));
                stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.LblTXT_Discount), 11, 'L'));
                stringBuilder.append("\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(42));
                stringBuilder.append(AppUtils.padString("CS", 4, 'R'));
                stringBuilder.append(AppUtils.replicateSpaces(1));
                stringBuilder.append(AppUtils.padString("BT", 4, 'R'));
                stringBuilder.append(AppUtils.replicateSpaces(1));
                stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.LblText_Amount), 12, 'L'));
                stringBuilder.append("\r\n");
                stringBuilder.append(AppUtils.replicateSpaces(16));
                stringBuilder.append(AppUtils.replicateString(48, "-"));
                stringBuilder.append("\r\n");
                // Entries with the same promotion code are merged first, so each code prints once
                // with its quantities and amounts summed.
                for (DocumentState documentState : (ArrayList<DocumentState>) combinePromotions(promotions)) {
                    // The summed quantity (volume) is converted to cases and bottles for the
                    // promotion's item code, in the same way as the order lines above.
                    String promoUom = AppHelper.getAutoUom((FragmentActivity) this.context, documentState.getDescription(), documentState.getVolume(), true, "");
                    int promoCases;
                    int promoBottles;
                    if (promoUom.contains(LocationSettings.getPathSeparator())) {
                        String[] parts = promoUom.split("[" + LocationSettings.getPathSeparator() + "]");
                        promoCases = Integer.parseInt(parts[0]);
                        promoBottles = Integer.parseInt(parts[parts.length - 1]);
                    } else {
                        promoBottles = Integer.parseInt(promoUom);
                        promoCases = 0;
                    }
                    stringBuilder.append(AppUtils.replicateSpaces(16));
                    stringBuilder.append(AppUtils.padString(documentState.unitCode, 25, 'R'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(String.valueOf(promoCases), 4, 'R'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(String.valueOf(promoBottles), 5, 'R'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    // routeNo holds PromotionTypeCode; for type code 4 the amount column is left
                    // empty and only the quantities print.
                    if (documentState.getRouteNo() == 4) {
                        stringBuilder.append("");
                    } else {
                        // Prints the amount with tax, which combinePromotions has already
                        // multiplied by quantity.
                        stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(documentState.getTaxAmount(), StartupLoader.getVersion())), 11, 'L'));
                    }
                    stringBuilder.append("\r\n");
                }
            }
            stringBuilder.append(AppUtils.replicateString(64, "-"));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateSpaces(16));
            stringBuilder.append(AppUtils.padString("Total Payable", 22, 'R'));
            stringBuilder.append(AppUtils.replicateSpaces(1));
            // Total Payable repeats grandTotal, so promotion amounts and tax lines printed around
            // it do not change the figure.
            stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(grandTotal, StartupLoader.getVersion())), 25, 'L'));
            stringBuilder.append("\r\n");
            // tax lines are printed only when both distributor and customer have a VAT number
            if (!LocationSettings.getPanCardNumber().isEmpty() && !CustomerSaleInfo.getPanCardNumber().isEmpty()) {
                FragmentActivity activity = (FragmentActivity) this.context;
                // getTaxCursor returns null when the document header is not found, so no tax lines
                // are printed in that case.
                Cursor taxCursor = getTaxCursor(this.documentNumber, activity, this.documentPrefix);
                if (taxCursor != null && taxCursor.moveToFirst()) {
                    do {
                        String taxDescription = taxCursor.getString(taxCursor.getColumnIndexOrThrow("TaxDescription"));
                        double taxAmount = taxCursor.getDouble(taxCursor.getColumnIndexOrThrow("TaxAmount"));
                        // Tax lines whose description contains "SSCL" are left out of the receipt.
                        if (!taxDescription.contains("SSCL")) {
                            stringBuilder.append(AppUtils.replicateSpaces(21));
                            stringBuilder.append(AppUtils.padString(taxDescription, 20, 'R'));
                            stringBuilder.append(AppUtils.replicateSpaces(1));
                            stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(taxAmount, StartupLoader.getVersion())), 22, 'L'));
                            stringBuilder.append("\r\n");
                        }
                    } while (taxCursor.moveToNext());
                }
                // The cursor from getTaxCursor is closed here; the caller owns it.
                if (taxCursor != null) {
                    taxCursor.close();
                }
            }
            stringBuilder.append(AppUtils.replicateString(64, "-"));
            stringBuilder.append("\r\n");
            // The pending-invoice and credit section is printed only when the sales mode is 1.
            if (CustomerData.getSalesMode() == 1) {
                // Only invoices with a balance of at least 1 are listed, in InvoiceDate order, so
                // the three printed below are the first three by that ordering.
                String query = "SELECT CustomerID, InvoiceNumber, InvoicePrefix, InvoiceDate, BalanceAmount, DueDate FROM RtPendingInvoice WHERE CustomerID = " + CustomerData.getCustomerId() + " AND " + "DivisionID =" + DivisionInfo.getActiveDivisionId() + " AND BalanceAmount >= 1 ORDER BY " + "InvoiceDate";
                // Uses this.app, which must already hold the application object set by
                // generateOrderReport.
                Cursor invoiceCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);
                ArrayList<PrintItem> pendingInvoices = new ArrayList<>();
                if (invoiceCursor != null && invoiceCursor.moveToFirst())
                    do {
                        // PrintItem fields are reused: description holds the invoice date, unit
                        // the invoice number, total the balance and code the invoice prefix.
                        PrintItem printItem = new PrintItem();
                        printItem.setDescription(invoiceCursor.getString(invoiceCursor.getColumnIndexOrThrow("InvoiceDate")));
                        printItem.setUnit(invoiceCursor.getString(invoiceCursor.getColumnIndexOrThrow("InvoiceNumber")));
                        printItem.setTotal(invoiceCursor.getDouble(invoiceCursor.getColumnIndexOrThrow("BalanceAmount")));
                        printItem.setCode(invoiceCursor.getString(invoiceCursor.getColumnIndexOrThrow("InvoicePrefix")));
                        pendingInvoices.add(printItem);
                    } while (invoiceCursor.moveToNext());
                invoiceCursor.close();
                if (pendingInvoices.size() > 0) {
                    // Invoice header widths are 13+16+1+15+1+18 = 64 and invoice rows are
                    // 13+14+1+20+1+15 = 64.
                    stringBuilder.append(AppUtils.replicateSpaces(13));
                    stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.PrintLable_Date1), 16, 'R'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.PrintLable_Invoice_Number), 15, 'R'));
                    stringBuilder.append(AppUtils.replicateSpaces(1));
                    stringBuilder.append(AppUtils.padString("Credit Amount", 18, 'L'));
                    stringBuilder.append("\r\n");
                    stringBuilder.append(AppUtils.replicateSpaces(13));
                    stringBuilder.append(AppUtils.replicateString(51, "-"));
                    stringBuilder.append("\r\n");
                    // only the first three pending invoices are printed
                    int printed = 0;
                    for (PrintItem printItem : pendingInvoices) {
                        if (printed < 3) {
                            stringBuilder.append(AppUtils.replicateSpaces(13));
                            stringBuilder.append(AppUtils.padString(AppUtils.formatDateWithYear(printItem.getDescription(), new SimpleDateFormat("dd-MMM-yyyy", new Locale("en")), true), 14, 'R'));
                            stringBuilder.append(AppUtils.replicateSpaces(1));
                            // A prefix of "0" prints the number alone; any other prefix is
                            // appended after the number, so unit "1052" with code "A" prints
                            // "1052A".
                            stringBuilder.append(AppUtils.padString(printItem.code.equalsIgnoreCase("0") ? printItem.unit : (printItem.unit + printItem.code), 20, 'R'));
                            stringBuilder.append(AppUtils.replicateSpaces(1));
                            stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(printItem.getTotal(), StartupLoader.getVersion())), 15, 'L'));
                            stringBuilder.append("\r\n");
                        }
                        // The counter increases for every invoice, but only the first three print;
                        // the rest are read and skipped.
                        printed++;
                    }
                    stringBuilder.append(AppUtils.replicateString(64, "-"));
                    stringBuilder.append("\r\n");
                }
                // Each credit row is a 34-character label plus a 30-character right-aligned value,
                // which totals 64.
                stringBuilder.append(AppUtils.padString("Credit Limit", 34, 'R'));
                stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(DivisionInfo.creditLimit, StartupLoader.getVersion())), 30, 'L'));
                stringBuilder.append("\r\n");
                stringBuilder.append(AppUtils.padString("Total Credit Outstanding", 34, 'R'));
                // The outstanding figure is queried separately from RtCreditDetail by
                // getTotalCreditOutstanding, not summed from the invoices listed above.
                stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(getTotalCreditOutstanding(), StartupLoader.getVersion())), 30, 'L'));
                stringBuilder.append("\r\n");
                stringBuilder.append(AppUtils.replicateString(64, "-"));
                stringBuilder.append("\r\n");
            }
            // The blank lines leave room above the signature lines.
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            // Two 27-dash lines with 10 spaces between them fill the 64 columns, one line for each
            // signature.
            stringBuilder.append(AppUtils.replicateString(27, "-"));
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.replicateString(27, "-"));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Sales REP signature", 27, 'R'));
            stringBuilder.append(AppUtils.replicateSpaces(10));
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.PrintLable_Customer_signature), 27, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
        } catch (Exception exception) {
            AppHelper.logException("generateItemTrnDetails", exception, OrderReportBuilder12.class.getSimpleName());
        }
        // The builder is created before any work that can throw, so the text built so far is
        // returned even after an exception.
        return (stringBuilder != null) ? stringBuilder.toString() : null;
    }

    /**
     * Must run before buildItemDetails, because it sets documentPrefix, visitKey, routeKey and
     * documentNumber from the map. All values are expected as Strings, and a value of another type
     * makes the cast throw.
     */
    public void appendOrderHeader(StringBuilder stringBuilder, HashMap values) {
        try {
            this.documentPrefix = (String) values.get("DocumentPrefix");
            this.visitKey = (String) values.get("VisitKey");
            this.routeKey = (String) values.get("RouteKey");
            this.documentNumber = AppUtils.toInt((String) values.get("DocumentNumber"));
            int paymentType = AppUtils.toInt((String) values.get("PaymentType"));
            // The document number is the prefix followed by the number, so prefix "INV" with
            // number 123 prints "INV123".
            String documentNo = this.documentPrefix + this.documentNumber;
            // Payment type 0 prints the cash label; any other value, including one AppUtils.toInt
            // returns for missing text, prints the credit label.
            String paymentLabel = (paymentType == 0)
                    ? ((FragmentActivity) this.context).getResources().getString(R.string.PrintLabel_CASH)
                    : ((FragmentActivity) this.context).getResources().getString(R.string.PrintLabel_CREDIT);
            stringBuilder.append(AppUtils.padString(LocationSettings.locationName + " (Tel:" + LocationSettings.phone + ")", 64, 'C'));
            stringBuilder.append("\r\n");
            // The tax-invoice label is added only when both the location and the customer have a
            // VAT number, the same rule buildItemDetails uses for the tax lines.
            if (!LocationSettings.panCardNumber.isEmpty() && !CustomerSaleInfo.panCardNumber.isEmpty()) {
                stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.PrintLabel_Tax_Invoice) + "     " + documentNo, 64, 'C'));
            } else {
                stringBuilder.append(AppUtils.padString(documentNo, 64, 'C'));
            }
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.PrintLabel_Customer) + "  : " + CustomerData.customerName + "(" + CustomerData.customerCode + ")", 64, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.PrintLabel_Tel_No) + "    : " + CustomerData.phone, 64, 'R'));
            stringBuilder.append("\r\n");
            // Each address part passes through AppUtils.trimOrEmpty before being joined with
            // commas.
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.PrintLabel_Address) + "   : " + AppUtils.trimOrEmpty(CustomerData.address1) + ", " + AppUtils.trimOrEmpty(CustomerData.address2) + ", " + AppUtils.trimOrEmpty(CustomerData.address3), 64, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.PrintLabel_Cust_VAT) + " : " + CustomerSaleInfo.panCardNumber, 64, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.PrintLabel_Payment) + "   : " + paymentLabel, 64, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.PrintLabel_Dist_VAT) + " : " + LocationSettings.panCardNumber, 64, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.padString("Sales Rep Name  : " + SalesmanRepository.getDisplayName(), 64, 'R'));
            stringBuilder.append("\r\n");
            String salesmanPhone = SalesmanRepository.phone;
            // A null salesman phone prints as a single space instead of the text "null".
            stringBuilder.append(AppUtils.padString(((FragmentActivity) this.context).getResources().getString(R.string.PrintLabel_Tel_No) + "          : " + ((salesmanPhone == null) ? " " : salesmanPhone), 64, 'R'));
            stringBuilder.append("\r\n");
            // The print time comes from the device clock at the moment the header is built, not
            // from the document.
            stringBuilder.append(AppUtils.padString("Print Date/Time : " + AppUtils.formatCurrentDate("dd-MMM-yyyy") + " " + AppUtils.formatCurrentDate("hh:mm:ss a"), 64, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(AppUtils.replicateString(64, "-"));
            stringBuilder.append("\r\n");
        } catch (Exception exception) {
            AppHelper.logException("generateOrderHeader", exception, OrderReportBuilder12.class.getSimpleName());
        }
    }

    /**
     * Sets context and app before any other step, because the header, the item details and the
     * database queries cast these fields.
     */
    public String generateOrderReport(FragmentActivity activity, ArrayList orderLines, HashMap values) {
        StringBuilder stringBuilder = null;
        try {
            this.context = activity;
            this.app = (VelmetixPreSalesMain) activity.getApplicationContext();
            stringBuilder = new StringBuilder();
            appendOrderHeader(stringBuilder, values);
            // The inner catch keeps the header text when the detail step throws. buildItemDetails
            // also catches its own exceptions and returns partial text.
            try {
                stringBuilder.append(buildItemDetails(orderLines));
            } catch (Exception exception) {
                AppHelper.logException("generateOrderDetails", exception, OrderReportBuilder12.class.getSimpleName());
            }
        } catch (Exception exception) {
            AppHelper.logException("generateOrderReport", exception, OrderReportBuilder12.class.getSimpleName());
        }
        return (stringBuilder != null) ? stringBuilder.toString() : null;
    }

    /**
     * Returns the tax totals of the given document, or null when the document is not found.
     */
    public Cursor getTaxCursor(int documentNumber, FragmentActivity activity, String documentPrefix) {
        Cursor cursor = null;
        try {
            // Only the first matching header row is used; a missing header leaves the transaction
            // key at 0.
            String headerQuery = "Select TransactionKey from RtCstTrnHeader where DocumentPrefix = '" + documentPrefix + "' AND DocumentNumber =" + documentNumber;
            Cursor headerCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(headerQuery);
            int transactionKey;
            if (headerCursor != null && headerCursor.moveToFirst()) {
                transactionKey = headerCursor.getInt(headerCursor.getColumnIndexOrThrow("TransactionKey"));
            } else {
                transactionKey = 0;
            }
            if (headerCursor != null) {
                headerCursor.close();
            }
            // A transaction key of 0 means no header row was found, and the method then returns
            // null.
            if (transactionKey != 0) {
                // Sums item quantity times tax amount per tax code over non-free lines, sorted by
                // tax description. It filters by the route key and visit key held in
                // RouteControlRepository and CustomerVisitControl, not by this object's routeKey
                // and visitKey fields.
                String taxQuery = "SELECT TXM.TaxDescription, TTD.TaxCode, COALESCE(SUM(CTD.ItemQuantity * TTD.TaxAmount),0) AS TaxAmount FROM RtTAXMaster AS TXM INNER JOIN RtTrnTaxDetail AS TTD on TTD.TaxCode = TXM.TaxID "
                        + " INNER JOIN RtCstTrnDetail AS CTD ON CTD.ItemNumber = TTD.ItemNumber "
                        + " AND CTD.VisitKey = TTD.VisitKey AND CTD.TransactionKey = TTD.TransactionKey "
                        + " WHERE CTD.RouteKey = " + RouteControlRepository.routeKey
                        + " AND CTD.VisitKey = " + CustomerVisitControl.visitKey
                        + " AND CTD.TransactionKey = " + transactionKey
                        + " AND CTD.IsFreeGood = 0 GROUP BY TTD.TaxCode ORDER BY TXM.TaxDescription";
                cursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(taxQuery);
            }
        } catch (Exception exception) {
            // On an exception the returned cursor is null, or it is the tax cursor if the failure
            // came after that query.
            ViewUtils2.logActivityError(activity, "getPromotionInformation", exception);
        }
        return cursor;
    }

    public double getTotalCreditOutstanding() {
        // Reads only the first row's CustomerBalanceDue for the current customer; the result stays
        // 0 when there is no row or the query fails.
        String balanceQuery = "SELECT CustomerBalanceDue FROM RtCreditDetail WHERE CustomerID = " + CustomerData.customerId;
        Cursor cursor = null;
        double balanceDue = 0.0D;
        try {
            cursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(balanceQuery);
            if (cursor != null && cursor.moveToFirst()) {
                balanceDue = cursor.getDouble(cursor.getColumnIndexOrThrow("CustomerBalanceDue"));
            }
        } catch (Exception exception) {
            AppHelper.logException("getTotalCreditOutstanding", exception, "DbCreditControl");
        } finally {
            // The finally block closes the cursor on both normal and failing paths.
            if (cursor != null)
                cursor.close();
        }
        return balanceDue;
    }

    /**
     * Stores visitKey, then starts a new thread running BackgroundTask with 4, this object and the
     * receipt text. The method returns at once without waiting for the task.
     */
    public void printInBackground(String visitKey, String text) {
        this.visitKey = visitKey;
        (new Thread(new BackgroundTask(4, this, text))).start();
    }
}
