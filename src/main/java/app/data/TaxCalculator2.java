/*
 * Computes sales, return, damage and shortage tax for order lines from the product, tax-master and
 * tax-attribution tables, and publishes one detail record per applied tax into lists held by
 * PromotionCalculator2 and ShortageInvoice. A line's tax rows come from the rule IDs that
 * RtTAXAttribution maps to its tax group code and state type, where the state type is resolved
 * from the route and outlet state IDs. A line with no group code uses its own TaxID and TaxID1
 * instead. getTaxableAmount turns each tax's ApplyTaxOn setting into a base amount, and taxes
 * flagged IncludePreviousTax stack on tax already computed. The static helpers query through
 * mainApp, which only the Context constructor sets, so getInstance(Context) must run before them.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.view.Choreographer;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.model.TaxDetail;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.print.ShortageInvoice;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * Of the three constructors, only the Context one produces an instance that calculateTaxForType
 * and getTaxableAmount can use, because they cast buffer to ArrayList and context to Context.
 */
public final class TaxCalculator2 {
    /**
     * Shared instance created lazily by getInstance; the constructor's clearing of the shared tax
     * lists therefore happens only on that first creation.
     */
    public static TaxCalculator2 instance;
    /**
     * Application object whose database every static query helper uses; it stays null until a
     * Context-built instance exists.
     */
    public static VelmetixPreSalesMain mainApp;
    /**
     * For a Context-built instance, the list of order lines selected by calculateTaxForType; it is
     * cleared and refilled on each call.
     */
    public final Object buffer;
    public final Object helper;
    /**
     * Read back as a Context by getTaxableAmount to look up MRP prices.
     */
    public final Object context;

    /**
     * Builds the working instance and resets the shared tax detail lists so that detail records
     * start empty.
     */
    public TaxCalculator2(Context context) {
        this.buffer = new ArrayList<OrderLine2>();
        this.helper = new StockCheckRepository();

        this.context = context;
        mainApp = (VelmetixPreSalesMain) context.getApplicationContext();

        // Both lists are static and are appended to by calculateTaxForType and
        // calculateShortageInvoiceTax, so they must be emptied here.
        PromotionCalculator2.taxDetails.clear();
        ShortageInvoice.pendingTaxLines.clear();
    }

    public TaxCalculator2(Method first, Method second, Method third) {
        this.buffer = first;
        this.helper = second;
        this.context = third;
    }

    public TaxCalculator2(FrameCallbackDispatcher dispatcher) {
        this.buffer = dispatcher;
        this.helper = Choreographer.getInstance();
        this.context = new androidx.dynamicanimation.animation.a_2(this);
    }

    /**
     * Returns the fixed per-unit tax of the most recent row whose EffectiveDate is not in the
     * future; a NULL amount becomes 0 through COALESCE, and -1 means no row or a logged failure.
     * Callers test for a value above 0, so both 0 and -1 send them to the tax-master rates.
     */
    public static double getFixedTaxAmount(String itemNumber) {
        Cursor cursor = null;

        try {
            // ORDER BY EffectiveDate DESC with LIMIT 1 keeps only the latest effective rate, so a
            // newer row replaces an older one once its date has passed.
            String query = "SELECT COALESCE(FixedTaxAmount, 0) AS FixedTaxAmount FROM xdProductFixedTax " +
                    "WHERE EffectiveDate <= DATETIME('NOW', 'LOCALTIME') AND ItemNumber = " + itemNumber + " " +
                    "ORDER BY EffectiveDate DESC LIMIT 1";

            cursor = mainApp.database.executeQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getDouble(cursor.getColumnIndex("FixedTaxAmount"));
            }
        } catch (Exception ex) {
            AppHelper.logException("getFixedTaxAmount", ex, "DbCommon");
        } finally {
            // Closed in finally so that the early return inside the try block also releases the
            // cursor.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return -1;
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context argument.
     */
    public static TaxCalculator2 getInstance(Context context) {
        if (instance == null) {
            instance = new TaxCalculator2(context);
        }

        return instance;
    }

    /**
     * Looks up the comma-separated tax rule IDs for a state type and group code and splits them
     * into an array. If the query throws, the empty default is split, giving a single empty entry,
     * which callers skip through their empty checks.
     */
    public static String[] getTaxRuleIds(int stateType, String taxGroupCode) {
        String taxId_Rule = "";

        try {
            // Single quotes in the group code are doubled so that the value stays inside the SQL
            // string literal.
            String query = "SELECT TaxID_Rule FROM RtTAXAttribution WHERE StateType = " + stateType +
                    " AND TaxGroupCode = '" + (taxGroupCode == null ? null : taxGroupCode.replace("'", "''")) + "'";

            taxId_Rule = mainApp.database.executeScalarString(query);
        } catch (Exception ex) {
            AppHelper.logException("getGSTCode", ex, TaxCalculator2.class.getSimpleName());
        }

        return taxId_Rule.split(",");
    }

    /**
     * Sums the tax percentages that apply to a product for the current route and outlet, skipping
     * the taxes excluded by registration or taxpayer mode; it returns 0 when no tax applies or a
     * query fails. With a group code, each rule ID contributes the rate of its first tax row, and
     * without one, all rows for TaxID and TaxID1 are summed.
     */
    public static double getItemTaxPercentage(int stockItemNumber) {
        Cursor taxCursor = null;
        double taxPercentage = 0.0;

        try {
            int lineTaxIdA = 0;
            int lineTaxIdB = 0;
            String taxGroupCode = null;

            String query = "SELECT TaxID, TaxID1 , TaxGroupCode FROM RtProduct WHERE ItemNumber = " + stockItemNumber;

            Cursor cursor = mainApp.database.executeQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                lineTaxIdA = cursor.getInt(cursor.getColumnIndex("TaxID"));
                lineTaxIdB = cursor.getInt(cursor.getColumnIndex("TaxID1"));
                taxGroupCode = cursor.getString(cursor.getColumnIndex("TaxGroupCode"));
            }
            // The product cursor is closed here, before the tax queries reuse the database.
            if (cursor != null) cursor.close();

            // A non-empty group code selects the state-dependent attribution rules; otherwise the
            // product's own two tax IDs are used.
            if (taxGroupCode != null && taxGroupCode.length() > 0) {
                int stateType = resolveStateType(LocationSettings.routeStateId, CustomerSaleInfo.stateId);
                String[] taxIdList = getTaxRuleIds(stateType, taxGroupCode);

                if (taxIdList != null) {
                    for (String taxIdStr : taxIdList) {
                        if (taxIdStr != null && !taxIdStr.isEmpty()) {
                            taxCursor = queryTaxMaster(Integer.valueOf(taxIdStr), lineTaxIdB, taxGroupCode);
                        }

                        if (taxCursor != null && taxCursor.getCount() > 0) {
                            if (taxCursor.moveToFirst()) {
                                // Skip taxes excluded by the outlet's tax registration or active taxpayer mode.
                                if ((taxCursor.getInt(taxCursor.getColumnIndex("TaxType")) == 5 && taxCursor.getInt(taxCursor.getColumnIndex("ApplyTaxIfOutletNotTaxRegsitered")) == 1 && CustomerSaleInfo.gstRegistrationType == 1) ||
                                        (taxCursor.getInt(taxCursor.getColumnIndex("ActiveTaxPayerApplyMode")) == 1 && CustomerSaleInfo.activeTaxPayer == 1) ||
                                        (taxCursor.getInt(taxCursor.getColumnIndex("ActiveTaxPayerApplyMode")) == 2 && CustomerSaleInfo.activeTaxPayer == 0)) {
                                    taxCursor.close();
                                    continue;
                                }

                                taxPercentage += taxCursor.getDouble(taxCursor.getColumnIndex("TaxPercentage"));
                            }

                            taxCursor.close();
                        }
                    }
                } else {
                    // Reached only if getTaxRuleIds returned null; the rows are summed by the
                    // shared loop below.
                    taxCursor = queryTaxMaster(lineTaxIdA, lineTaxIdB, taxGroupCode);
                }
            } else {
                // An empty group code makes queryTaxMaster include both TaxID and TaxID1 in its IN
                // list.
                taxCursor = queryTaxMaster(lineTaxIdA, lineTaxIdB, "");
            }

            // Sums every row of the cursor left by the branches above, applying the same exclusion
            // tests as the per-rule loop.
            if (taxCursor != null && taxCursor.getCount() > 0) {
                if (taxCursor.moveToFirst()) {
                    do {
                        // Skip taxes excluded by the outlet's tax registration or active taxpayer mode.
                        if ((taxCursor.getInt(taxCursor.getColumnIndex("TaxType")) == 5 && taxCursor.getInt(taxCursor.getColumnIndex("ApplyTaxIfOutletNotTaxRegsitered")) == 1 && CustomerSaleInfo.gstRegistrationType == 1) ||
                                (taxCursor.getInt(taxCursor.getColumnIndex("ActiveTaxPayerApplyMode")) == 1 && CustomerSaleInfo.activeTaxPayer == 1) ||
                                (taxCursor.getInt(taxCursor.getColumnIndex("ActiveTaxPayerApplyMode")) == 2 && CustomerSaleInfo.activeTaxPayer == 0)) {
                            continue;
                        }

                        taxPercentage += taxCursor.getDouble(taxCursor.getColumnIndex("TaxPercentage"));
                    } while (taxCursor.moveToNext());
                }

                taxCursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getItemPriceWithTax", ex, "DbCommon");
        }

        return taxPercentage;
    }

    /**
     * Reads the StateType of a state ID from RtStateMaster, returning -1 after a logged failure.
     */
    public static int getStateType(String stateId) {
        try {
            String query = "SELECT StateType FROM RtStateMaster WHERE StateID = " + stateId;

            return (int) mainApp.database.executeScalarLong(query);
        } catch (Exception ex) {
            AppHelper.logException("getStateType", ex, "DbCommon");
        }

        return -1;
    }

    /**
     * Chooses the state type from the route and outlet state IDs: 0 when both are null, the known
     * state's type when only one is given, the outlet state's type when they match ignoring case,
     * and 2 when they differ. For example, route "10" with outlet "12" gives 2 without any query.
     */
    public static int resolveStateType(String customerStateId, String outletStateId) {
        // With neither ID known there is nothing to look up, so the default type 0 is used.
        if (customerStateId == null && outletStateId == null) {
            return 0;
        }

        try {
            if (customerStateId != null && outletStateId == null) {
                return getStateType(customerStateId);
            } else if (customerStateId == null && outletStateId != null) {
                return getStateType(outletStateId);
            } else if (customerStateId != null && outletStateId != null && customerStateId.equalsIgnoreCase(outletStateId)) {
                return getStateType(outletStateId);
            } else if (customerStateId != null && outletStateId != null && !customerStateId.equalsIgnoreCase(outletStateId)) {
                return 2;
            }
        } catch (Exception ex) {
            AppHelper.logException("getStateType", ex, TaxCalculator2.class.getSimpleName());
        }

        // Reached only when a branch above throws, since the four branches cover every null and
        // match combination.
        return -1;
    }

    /**
     * Returns a cursor over the RtTAXMaster rows for the given tax IDs, or null after a logged
     * failure, including the NullPointerException a null group code raises at length(). The caller
     * owns the returned cursor and must close it.
     */
    public static Cursor queryTaxMaster(int lineTaxIdA, int lineTaxIdB, String taxGroupCode) {
        Cursor cursor = null;

        try {
            String query = "SELECT TaxID, TaxDescription, TaxPercentage, FixedAmount, IncludePreviousTax, " +
                    "ApplyTaxOn, TaxType,  TaxOnFreeGoods, ApplyTaxIfOutletNotTaxRegsitered,  ActiveTaxPayerApplyMode" +
                    "  FROM RtTAXMaster WHERE ";

            // A non-empty group code means lineTaxIdA is one attribution rule ID, so only that ID
            // is queried; an empty code means the line's two own IDs, for example "TAXID IN
            // (3,7)".
            query += (taxGroupCode.length() > 0) ? "TAXID IN (" + lineTaxIdA + ")" : "TAXID IN (" + lineTaxIdA + "," + lineTaxIdB + ")";
            // Ascending IncludePreviousTax puts taxes that do not stack (0) before those that do
            // (1), so stacking taxes run after the tax they build on has been totalled.
            query += " ORDER BY IncludePreviousTax ASC";

            cursor = mainApp.database.executeQuery(query);
        } catch (Exception ex) {
            AppHelper.logException("getTaxMaster", ex, TaxCalculator2.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * Selects the chosen lines of one invoice type, computes each line's tax, writes per-tax
     * detail records into PromotionCalculator2.taxDetails, and returns the order's total tax
     * (per-unit tax times quantity summed over lines). Type 1 draws on TransactionBase.filterIds,
     * and types 2 and 3 on ReturnsDamages.allItems; any other type selects nothing and returns 0.
     * Each processed line finishes with PromotionCalculator2.computeLineNet.
     */
    public double calculateTaxForType(int invoiceType) {
        ((ArrayList) this.buffer).clear();
        Cursor masterCursor = null;
        double orderTotalTax = 0.0;

        switch (invoiceType) {
            case 1:
                for (OrderLine2 orderLine : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                    // A line counts only if it has the wanted transaction type, a selection flag
                    // of "1" after trimming, and a positive quantity.
                    if (orderLine.getTransactionType().trim().equals(String.valueOf(1)) && orderLine.selectionFlag.trim().equals("1") && orderLine.quantity > 0) {
                        ((ArrayList) this.buffer).add(orderLine);
                    }
                }
                break;
            case 2:
            case 3:
                for (OrderLine2 orderLine : (ArrayList<OrderLine2>) ReturnsDamages.allItems) {
                    // Returns and damages share a source list, so the line's own transaction type
                    // must match the requested type.
                    if (orderLine.getTransactionType().trim().equals(String.valueOf(invoiceType)) && orderLine.selectionFlag.trim().equals("1") && orderLine.quantity > 0) {
                        ((ArrayList) this.buffer).add(orderLine);
                    }
                }
                break;
        }

        for (OrderLine2 orderLine : (ArrayList<OrderLine2>) this.buffer) {
            double fixedTaxAmount = getFixedTaxAmount(orderLine.itemNumber);
            ArrayList<TaxDetail> taxDetailsTemp = null;
            TaxDetail taxDetail = null;

            // A positive fixed tax replaces every tax-master rate for the line; 0 or -1 from
            // getFixedTaxAmount falls through to the rate path.
            if (fixedTaxAmount > 0) {
                // Calculate item fixed tax amount, if item fixed tax amount is available.
                orderLine.lineTax = fixedTaxAmount;
                orderLine.taxAmount = fixedTaxAmount;
                orderLine.additionalTaxAmount = 0.0;
                orderLine.fixedTaxAmount = fixedTaxAmount;

                // Prepare tax details when it available.
                taxDetail = new TaxDetail();
                taxDetail.cstTrnLineId = orderLine.lineId;
                taxDetail.itemNumber = AppUtils.toInt(orderLine.itemNumber);
                int taxId = 0;

                try {
                    // The fixed-tax detail record takes its tax code from the RtTAXMaster row with
                    // ApplyTaxOn = 4; if that lookup fails, the code stays 0.
                    String query = "SELECT TaxID FROM RtTAXMaster WHERE ApplyTaxOn = 4";
                    taxId = (int) mainApp.database.executeScalarLong(query);
                } catch (Exception ex) {
                    AppHelper.logException("getTaxID", ex, TaxCalculator2.class.getSimpleName());
                }

                taxDetail.taxCode = taxId;
                taxDetail.taxableAmount = orderLine.price;
                taxDetail.quantity = orderLine.quantity;
                taxDetail.lineReference = orderLine.lineReference;
                taxDetail.transactionReference = orderLine.transactionReference;
                taxDetail.taxAmount = fixedTaxAmount;

                // Whether an entry counts as already present depends on TaxDetail's equality, so
                // an equal record from a previous pass is not added twice.
                if (!PromotionCalculator2.taxDetails.contains(taxDetail))
                    PromotionCalculator2.taxDetails.add(taxDetail);

                // Total order tax amount
                orderTotalTax += (fixedTaxAmount * orderLine.quantity);
            } else {
                // Calculate item tax amount using the item tax rates from the tax master table.
                taxDetailsTemp = new ArrayList<TaxDetail>();

                // With a group code, each attribution rule ID contributes only the first row of
                // its tax-master query.
                if (orderLine.taxGroupCode != null && orderLine.taxGroupCode.length() > 0) {
                    int stateType = resolveStateType(LocationSettings.routeStateId, CustomerSaleInfo.stateId);
                    String[] taxIdList = getTaxRuleIds(stateType, orderLine.taxGroupCode);

                    if (taxIdList != null) {
                        for (String taxIdStr : taxIdList) {
                            if (taxIdStr != null && !taxIdStr.isEmpty()) {
                                // Passing the group code makes queryTaxMaster query this one ID;
                                // the 0 second ID is ignored.
                                masterCursor = queryTaxMaster(Integer.valueOf(taxIdStr), 0, orderLine.taxGroupCode);
                            }

                            if (masterCursor != null && masterCursor.getCount() > 0) {
                                if (masterCursor.moveToFirst()) {
                                    taxDetail = new TaxDetail();
                                    taxDetail.taxPercentage = masterCursor.getDouble(masterCursor.getColumnIndex("TaxPercentage"));
                                    taxDetail.fixedAmount = masterCursor.getDouble(masterCursor.getColumnIndex("FixedAmount"));
                                    taxDetail.applyTaxOn = masterCursor.getInt(masterCursor.getColumnIndex("ApplyTaxOn"));
                                    taxDetail.taxCode = masterCursor.getInt(masterCursor.getColumnIndex("TaxID"));
                                    taxDetail.includePreviousTax = masterCursor.getInt(masterCursor.getColumnIndex("IncludePreviousTax"));
                                    taxDetail.taxType = masterCursor.getInt(masterCursor.getColumnIndex("TaxType"));
                                    taxDetail.taxOnFreeGoods = masterCursor.getInt(masterCursor.getColumnIndex("TaxOnFreeGoods"));
                                    taxDetail.applyTaxIfOutletNotRegistered = masterCursor.getInt(masterCursor.getColumnIndex("ApplyTaxIfOutletNotTaxRegsitered"));
                                    taxDetail.activeTaxPayerApplyMode = masterCursor.getInt(masterCursor.getColumnIndex("ActiveTaxPayerApplyMode"));

                                    taxDetailsTemp.add(taxDetail);
                                }

                                masterCursor.close();
                            }
                        }
                    }
                } else {
                    // Without a group code, every row for the line's taxId and taxId1 becomes a
                    // candidate tax.
                    masterCursor = queryTaxMaster(orderLine.taxId, orderLine.taxId1, "");

                    if (masterCursor != null && masterCursor.getCount() > 0) {
                        if (masterCursor.moveToFirst()) {
                            do {
                                taxDetail = new TaxDetail();
                                taxDetail.taxPercentage = masterCursor.getDouble(masterCursor.getColumnIndex("TaxPercentage"));
                                taxDetail.fixedAmount = masterCursor.getDouble(masterCursor.getColumnIndex("FixedAmount"));
                                taxDetail.applyTaxOn = masterCursor.getInt(masterCursor.getColumnIndex("ApplyTaxOn"));
                                taxDetail.taxCode = masterCursor.getInt(masterCursor.getColumnIndex("TaxID"));
                                taxDetail.includePreviousTax = masterCursor.getInt(masterCursor.getColumnIndex("IncludePreviousTax"));
                                taxDetail.taxType = masterCursor.getInt(masterCursor.getColumnIndex("TaxType"));
                                taxDetail.taxOnFreeGoods = masterCursor.getInt(masterCursor.getColumnIndex("TaxOnFreeGoods"));
                                taxDetail.applyTaxIfOutletNotRegistered = masterCursor.getInt(masterCursor.getColumnIndex("ApplyTaxIfOutletNotTaxRegsitered"));
                                taxDetail.activeTaxPayerApplyMode = masterCursor.getInt(masterCursor.getColumnIndex("ActiveTaxPayerApplyMode"));

                                taxDetailsTemp.add(taxDetail);
                            } while (masterCursor.moveToNext());
                        }

                        masterCursor.close();
                    }
                }

                // previousTaxAmount is the tax of the current entry, totalLineTaxAmount the
                // running sum used by stacking taxes, and previousTax the amount of the last
                // applied entry.
                double previousTaxAmount = 0.0;
                double orderTotalTaxPercent = 0.0;
                double totalLineTaxAmount = 0.0;
                double previousTax = 0.0;
                // Ensures the liability reductions are applied to at most one tax per line.
                boolean liabilitiesApplied = false;

                for (int i = 0; i < taxDetailsTemp.size(); i++) {
                    taxDetail = taxDetailsTemp.get(i);

                    // Skip taxes excluded by the outlet's tax registration or active taxpayer mode.
                    if (taxDetail.taxType == 5 && taxDetail.applyTaxIfOutletNotRegistered == 1 && CustomerSaleInfo.gstRegistrationType == 1)
                        continue;

                    if ((taxDetail.activeTaxPayerApplyMode == 1 && CustomerSaleInfo.activeTaxPayer == 1) ||
                            (taxDetail.activeTaxPayerApplyMode == 2 && CustomerSaleInfo.activeTaxPayer == 0))
                        continue;

                    // A tax with TaxOnFreeGoods 1 applies to every line, one with 0 only to lines
                    // whose freeGoods is 0, and any other value skips the tax.
                    if (taxDetail.taxOnFreeGoods == 1 || (taxDetail.taxOnFreeGoods == 0 && orderLine.freeGoods == 0)) {

                        double taxableAmount = orderLine.price;
                        double taxPercent = taxDetail.taxPercentage;

                        // The sum includes zero-rate and fixed-amount taxes that pass the filters
                        // and is used only for otherDiscountWithTax below.
                        orderTotalTaxPercent += taxPercent;

                        if (taxPercent > 0.0) {

                            // When several rates apply, the line keeps the last positive one.
                            orderLine.taxPercentage = taxPercent;

                            // Returns and damages are taxed on their own prices rather than on the
                            // selling price.
                            if (orderLine.getTransactionType().equals(String.valueOf(2))) {
                                taxableAmount = orderLine.returnPrice;
                            } else if (orderLine.getTransactionType().equals(String.valueOf(3))) {
                                taxableAmount = orderLine.damagePrice;
                            }

                            // In mode 4 the tax is rounded to two decimals on the undiscounted
                            // price, ignoring ApplyTaxOn and IncludePreviousTax.
                            if (LocationSettings.taxCalculationMode == 4) {
                                previousTaxAmount = AppUtils.roundDecimal((taxDetail.taxPercentage / 100.0) * taxableAmount, 2);

                                // Each comma-separated percentage reduces the remaining amount in
                                // turn. Example: 10% of 200 gives 20.00; liabilities "50,10" take
                                // 50% to leave 10, then 10% of that to leave 9. An entry that
                                // cannot be parsed is logged and skipped.
                                if (!liabilitiesApplied && !orderLine.liabilityTaxes.equals("")) {
                                    String[] taxLiability = orderLine.liabilityTaxes.split(",");
                                    if (taxLiability != null && taxLiability.length > 0) {
                                        for (String liabilityTax: taxLiability) {
                                            try {
                                                if (liabilityTax.length() > 0)
                                                    previousTaxAmount -= ((Double.parseDouble(liabilityTax) / 100.0) * previousTaxAmount);
                                            } catch (Exception ex) {
                                                AppHelper.logException("calculateTax applyRounding 4 ", ex, TaxCalculator2.class.getSimpleName());
                                            }
                                        }
                                    }

                                    // The reductions apply only to the first positive-rate tax of
                                    // the line. The line's list is kept, so a later recalculation
                                    // applies them again.
                                    liabilitiesApplied = true;
                                }

                                // Rounded tax amount after the liability reductions.
                                orderLine.lineTax = previousTaxAmount;
                                // Assigned rather than added, so with several positive rates in
                                // mode 4 the line keeps the last tax's amount while orderTotalTax
                                // adds each of them.
                                orderLine.taxAmount = previousTaxAmount;

                                // Accumulate order tax amount.
                                orderTotalTax += (previousTaxAmount * orderLine.quantity);

                                // Applicable taxable amount.
                                taxableAmount = taxableAmount - orderLine.discountAmount - orderLine.promoDiscountAmount - orderLine.otherDiscountAmount;
                            }
                            else {
                                // Taxable amount, plus the previous tax when this tax includes it.
                                taxableAmount = getTaxableAmount(orderLine, taxDetail.applyTaxOn, taxableAmount, false);
                                // A stacking tax is charged on the base plus every tax already
                                // applied to this line. Example: base 100, tax A at 10% gives 10,
                                // then tax B at 5% with IncludePreviousTax gives 5% of 110, which
                                // is 5.5, so the line's tax grows by 15.5.
                                if (taxDetail.includePreviousTax == 1) {
                                    taxableAmount += totalLineTaxAmount;
                                }

                                // Not rounded here, unlike mode 4.
                                previousTaxAmount = (taxDetail.taxPercentage / 100.0) * taxableAmount;

                                // Only taxes other than the line's primary taxId are recorded as
                                // additional tax, and a later one overwrites an earlier one.
                                if (taxDetail.taxCode != orderLine.taxId)
                                    orderLine.additionalTaxAmount = previousTaxAmount;

                                orderLine.taxAmount += previousTaxAmount;

                                // Accumulate order tax amount.
                                orderTotalTax += (previousTaxAmount * orderLine.quantity);
                            }
                        } else {
                            // A zero rate falls back to the row's fixed per-unit amount.
                            previousTaxAmount = taxDetail.fixedAmount;

                            if (previousTaxAmount > 0.0) {
                                if (taxDetail.taxCode != orderLine.taxId)
                                    orderLine.additionalTaxAmount = previousTaxAmount;

                                orderLine.taxAmount += previousTaxAmount;

                                // Accumulate order tax amount.
                                orderTotalTax += (previousTaxAmount * orderLine.quantity);
                                // A fixed-amount tax is recorded with a taxable amount of 0.
                                taxableAmount = 0.0;
                            } else {
                                taxableAmount = getTaxableAmount(orderLine, taxDetail.applyTaxOn, taxableAmount, false);
                                // A tax with neither a rate nor a fixed amount records the
                                // previous tax's amount in its detail and in totalLineTaxAmount,
                                // but adds nothing to the line's tax or the order total.
                                previousTaxAmount = previousTax;
                            }
                        }

                        // Prepare tax details
                        TaxDetail lineTaxDetail = new TaxDetail();
                        lineTaxDetail.cstTrnLineId = orderLine.lineId;
                        lineTaxDetail.itemNumber = AppUtils.toInt(orderLine.itemNumber);
                        lineTaxDetail.taxCode = taxDetail.taxCode;
                        lineTaxDetail.taxableAmount = taxableAmount;

                        // The line's own transaction reference is kept only when a route is
                        // active, the invoice screen reports no changes, and at least one of the
                        // three route conditions holds; otherwise "0" is stored.
                        if (mainApp.isRouteActive && !InvoiceSalesV2.hasChanges &&
                                (RouteSettings.routeCapacity != 1 || RouteControlRepository.routeType == 6 || RouteSettings.routeOption != 1)) {
                            lineTaxDetail.transactionReference = orderLine.transactionReference;
                        } else {
                            lineTaxDetail.transactionReference = "0";
                        }

                        lineTaxDetail.quantity = orderLine.quantity;
                        lineTaxDetail.lineReference = orderLine.lineReference;
                        lineTaxDetail.taxType = taxDetail.taxType;

                        // Accumulate total line tax amount
                        totalLineTaxAmount += previousTaxAmount;

                        // All four types store the same amount; any other type leaves taxAmount at
                        // its default.
                        switch (invoiceType) {
                            case 1:
                                lineTaxDetail.taxAmount = previousTaxAmount;

                                break;
                            case 2:
                                lineTaxDetail.taxAmount = previousTaxAmount;

                                break;
                            case 3:
                                lineTaxDetail.taxAmount = previousTaxAmount;

                                break;
                            case 4:
                                lineTaxDetail.taxAmount = previousTaxAmount;

                                break;
                        }

                        // Detail records for every line of the order accumulate in the shared list
                        // between constructor resets.
                        if (!PromotionCalculator2.taxDetails.contains(lineTaxDetail)) {
                            PromotionCalculator2.taxDetails.add(lineTaxDetail);
                        }

                        // Saved so that a following zero-rate, zero-fixed tax can reuse this
                        // amount.
                        previousTax = previousTaxAmount;
                    }
                }

                // Grows the other discount by the summed rate. Example: a discount of 20 under
                // rates of 10% and 5% gives 20 + 0.15 × 20 = 23.
                if (orderTotalTaxPercent > 0.0) {
                    // Discount amount including the applied tax percentage.
                    orderLine.otherDiscountWithTax = orderLine.otherDiscountAmount + ((orderTotalTaxPercent / 100.0) * orderLine.otherDiscountAmount);
                }
            }

            // Runs for fixed-tax and rate-taxed lines alike, after all of the line's tax fields
            // are set.
            PromotionCalculator2.computeLineNet(orderLine);
        }

        // The sum of per-unit tax times quantity over all processed lines.
        return orderTotalTax;
    }

    /**
     * Computes shortage tax for each selected stock item, adding per-unit tax to the item's
     * taxAmount, one record per tax to ShortageInvoice.pendingTaxLines, and returning the per-unit
     * tax times quantity summed over items. Unlike calculateTaxForType, it applies no group-code
     * rules and no registration, taxpayer or free-goods exclusions.
     */
    public double calculateShortageInvoiceTax(ArrayList<StockItem> selectedForTax) {
        AppHelper.writeLogWithLevel(1, "calculateShortageInvoiceTax method called ", TaxCalculator2.class.getSimpleName(), "NAV");
        double shortageTaxAmt = 0.0;

        for (StockItem stockItem:selectedForTax) {
            ArrayList<TaxDetail> taxDetailsTemp = new ArrayList<>();
            // The item's sortOrder and rowIndex are passed as the two tax IDs, and the empty group
            // code makes both part of the query.
            Cursor masterCursor = queryTaxMaster(stockItem.sortOrder, stockItem.rowIndex, "");

            if (masterCursor != null && masterCursor.getCount() > 0) {
                if (masterCursor.moveToFirst()) {
                    do {
                        TaxDetail taxDetail = new TaxDetail();
                        taxDetail.taxPercentage = masterCursor.getDouble(masterCursor.getColumnIndex("TaxPercentage"));
                        taxDetail.fixedAmount = masterCursor.getDouble(masterCursor.getColumnIndex("FixedAmount"));
                        taxDetail.applyTaxOn = masterCursor.getInt(masterCursor.getColumnIndex("ApplyTaxOn"));
                        taxDetail.taxCode = masterCursor.getInt(masterCursor.getColumnIndex("TaxID"));
                        taxDetail.includePreviousTax = masterCursor.getInt(masterCursor.getColumnIndex("IncludePreviousTax"));
                        taxDetailsTemp.add(taxDetail);
                    } while (masterCursor.moveToNext());
                }

                masterCursor.close();

                // The same running values as in calculateTaxForType: current tax, line total for
                // stacking, and the last applied amount.
                double previousTaxAmount = 0.0;
                double totalLineTaxAmount = 0.0;
                double previousTax = 0.0;
                double taxableAmt = 0;

                for (int j = 0; j < taxDetailsTemp.size(); j++) {
                    TaxDetail taxDetail = taxDetailsTemp.get(j);

                    if (taxDetail.taxPercentage > 0.0) {
                        double amount = stockItem.amount;
                        String itemNumber = String.valueOf(stockItem.itemNumber);
                        double sellingPrice = stockItem.sellingPrice;
                        int applyTaxOn = taxDetail.applyTaxOn;

                        try {
                            // Order line holding the values the taxable amount is computed from.
                            OrderLine2 shortageLine = new OrderLine2();
                            shortageLine.itemNumber = itemNumber;
                            shortageLine.freeGoods = 0;
                            shortageLine.sellingPrice = String.valueOf(sellingPrice);
                            shortageLine.price = amount;
                            // A temporary order line carries the item number, selling price and
                            // amount so that getTaxableAmount can apply ApplyTaxOn; any failure
                            // sets the base to 0.
                            taxableAmt = getTaxableAmount(shortageLine, applyTaxOn, amount, false);
                        } catch (Exception ex) {
                            AppHelper.logException("getTaxableAmount_ShortageInvoice", ex, "DbCommon");
                            taxableAmt = 0.0;
                        }

                        if (taxDetail.includePreviousTax == 1) { // Previous Tax
                            taxableAmt += totalLineTaxAmount;
                        }

                        previousTaxAmount = (taxDetail.taxPercentage / 100.0) * taxableAmt;

                        // Taxes whose code differs from the item's sortOrder are stored as
                        // additional tax, and the last one wins.
                        if (taxDetail.taxCode != stockItem.sortOrder)
                            stockItem.additionalTaxAmount = previousTaxAmount;

                        stockItem.taxAmount += previousTaxAmount;
                        shortageTaxAmt += previousTaxAmount * stockItem.quantity;
                    }
                    else {
                        previousTaxAmount = taxDetail.fixedAmount;

                        if (previousTaxAmount > 0) {

                            if (taxDetail.taxCode != stockItem.sortOrder)
                                stockItem.additionalTaxAmount = previousTaxAmount;

                            stockItem.taxAmount += previousTaxAmount;
                            shortageTaxAmt += previousTaxAmount * stockItem.quantity;
                            // A fixed-amount tax is recorded with a taxable amount of 0.
                            taxableAmt = 0;
                        } else {
                            // With neither a rate nor a fixed amount, the previous tax's amount is
                            // recorded, and taxableAmt keeps the value from the previous tax,
                            // while the item and shortage totals stay unchanged.
                            previousTaxAmount = previousTax;
                        }
                    }

                    // Prepare shortage invoice tax line
                    TaxDetail taxDetailShortage = new TaxDetail();
                    taxDetailShortage.cstTrnLineId = AppUtils.toInt(stockItem.lineId);
                    taxDetailShortage.itemNumber = stockItem.itemNumber;
                    taxDetailShortage.taxCode = taxDetail.taxCode;
                    taxDetailShortage.taxableAmount = taxableAmt;
                    taxDetailShortage.quantity = stockItem.quantity;
                    taxDetailShortage.taxAmount = previousTaxAmount;
                    taxDetailShortage.lineReference = stockItem.lineReference;
                    // Appended without a duplicate check, so every call adds its records until the
                    // constructor clears the list.
                    ShortageInvoice.pendingTaxLines.add(taxDetailShortage);

                    totalLineTaxAmount += previousTaxAmount;
                    previousTax = previousTaxAmount;
                }
            }
        }
        return shortageTaxAmt;
    }

    /**
     * Returns a display amount for a line. With a group code and isTaxInclusive false, it is the
     * taxable amount plus each attribution tax, stacking ones included. With isTaxInclusive true,
     * it is the last tax's value, which for a percentage is the amount with that rate divided out.
     * Without a group code, it is the taxable amount plus the line taxId's first rate or fixed
     * amount, whatever isTaxInclusive is. On a logged failure, whatever has been summed so far is
     * returned.
     */
    public double getDisplayTax(OrderLine2 orderLine, double taxableAmount, boolean isTaxInclusive) {
        Cursor masterCursor = null;
        double lineTaxAmount = 0.0;
        double previousTaxAmount = 0.0;
        double cumulativeTax = 0.0;

        try {
            String routeStateId = LocationSettings.routeStateId;
            String outletStateId = CustomerSaleInfo.stateId;


            if (orderLine.taxGroupCode != null && orderLine.taxGroupCode.length() > 0) {
                // Calculate tax using tax group
                int stateType = resolveStateType(routeStateId, outletStateId);
                String[] taxIdList = getTaxRuleIds(stateType, orderLine.taxGroupCode);

                if (taxIdList != null) {
                    for (String taxIdStr : taxIdList) {
                        if (taxIdStr == null || taxIdStr.trim().isEmpty()) {
                            continue;
                        }

                        masterCursor = queryTaxMaster(Integer.parseInt(taxIdStr), 0, orderLine.taxGroupCode);

                        if (masterCursor != null && masterCursor.moveToFirst()) {
                            double taxPercentage = masterCursor.getDouble(masterCursor.getColumnIndexOrThrow("TaxPercentage"));
                            double fixedAmount = masterCursor.getDouble(masterCursor.getColumnIndexOrThrow("FixedAmount"));
                            int includePrevious = masterCursor.getInt(masterCursor.getColumnIndexOrThrow("IncludePreviousTax"));
                            int applyOn = masterCursor.getInt(masterCursor.getColumnIndexOrThrow("ApplyTaxOn"));

                            // Passing true makes ApplyTaxOn 0 return the amount unreduced by
                            // discounts.
                            double currentTaxableAmount = getTaxableAmount(orderLine, applyOn, taxableAmount, true);

                            if (includePrevious == 1) {
                                // In inclusive mode a stacking tax works on the previous result
                                // alone instead of adding it to the base.
                                currentTaxableAmount = isTaxInclusive ? cumulativeTax : currentTaxableAmount + cumulativeTax;
                            }

                            // Exclusive example: 100 at 10% gives 10, then 5% stacking on 110
                            // gives 5.5, and the result is 100 + 15.5 = 115.5. Inclusive example
                            // with applyOn 0: 110 at 10% gives 110 / 1.1 = 100.
                            if (taxPercentage > 0.0) {
                                cumulativeTax = isTaxInclusive
                                        ? currentTaxableAmount / (1 + taxPercentage / 100)
                                        : (taxPercentage / 100) * currentTaxableAmount;
                                previousTaxAmount = cumulativeTax;
                            } else if (fixedAmount > 0.0) {
                                // A fixed amount sets this tax's value but not cumulativeTax, so a
                                // later stacking tax does not build on it.
                                previousTaxAmount = fixedAmount;
                            }

                            // Inclusive mode keeps only the latest tax's value; exclusive mode
                            // sums every tax.
                            lineTaxAmount = isTaxInclusive ? previousTaxAmount : lineTaxAmount + previousTaxAmount;
                        }

                        if (masterCursor != null) masterCursor.close();
                    }

                    // If tax-exclusive, finally add original taxableAmount
                    if (!isTaxInclusive) {
                        // The exclusive result is a tax-included price rather than tax alone.
                        lineTaxAmount += taxableAmount;
                    }
                }

            } else {
                // No group: fetch fallback
                masterCursor = queryTaxMaster(orderLine.taxId, 0, "");

                // Only the first row is read, and the base is the given taxable amount, not one
                // chosen by ApplyTaxOn. Example: 100 at 8% returns 108.
                if (masterCursor != null && masterCursor.moveToFirst()) {
                    double taxPercentage = masterCursor.getDouble(masterCursor.getColumnIndexOrThrow("TaxPercentage"));
                    double fixedAmount = masterCursor.getDouble(masterCursor.getColumnIndexOrThrow("FixedAmount"));

                    if (taxPercentage > 0.0) {
                        lineTaxAmount = (taxPercentage / 100) * taxableAmount;
                    } else if (fixedAmount > 0.0) {
                        lineTaxAmount = fixedAmount;
                    }
                }

                lineTaxAmount += taxableAmount;
            }

        } catch (Exception ex) {
            AppHelper.logException("setDisplayTax", ex, TaxCalculator2.class.getSimpleName());

        } finally {
            // Closes a cursor left open when an exception skips the close inside the loop.
            if (masterCursor != null && !masterCursor.isClosed()) {
                masterCursor.close();
            }
        }

        return lineTaxAmount;
    }

    /**
     * Returns the given amount plus its tax, using the item's positive fixed tax if there is one,
     * or the tax-master rates filtered as in calculateTaxForType otherwise (free-goods rules are
     * not checked here). Also records on the line the summed rate and whether any stacking tax
     * applied. An amount of 0 or less is returned unchanged, with no queries.
     */
    public double getTaxAmountForPrice(OrderLine2 orderLine, double amount, boolean isTaxInclusive) {
        double fixedTaxAmount = 0.0;
        double taxAmount = 0.0;

        try {
            if (amount > 0) {
                fixedTaxAmount = getFixedTaxAmount(orderLine.itemNumber);
                // Reset for each call so that only taxes applied in this call can set it.
                orderLine.includesPreviousTax = false;

                // The fixed tax replaces all rates, and totalTaxPercentage is left untouched.
                if (fixedTaxAmount > 0.0) {
                    taxAmount += fixedTaxAmount;
                } else {
                    double orderTotalTaxPercent = 0.0;
                    // Calculate item tax amount using the item tax rates from the tax master table.
                    ArrayList<TaxDetail> taxDetailsTemp = new ArrayList<TaxDetail>();

                    Cursor masterCursor;

                    if (orderLine.taxGroupCode != null && orderLine.taxGroupCode.length() > 0) {
                        int stateType = resolveStateType(LocationSettings.routeStateId, CustomerSaleInfo.stateId);
                        String[] taxIdList = getTaxRuleIds(stateType, orderLine.taxGroupCode);

                        TaxDetail taxDetail;

                        if (taxIdList != null) {
                            masterCursor = null;

                            for (String taxIdStr : taxIdList) {
                                if (taxIdStr != null && !taxIdStr.isEmpty()) {
                                    // An empty rule ID keeps the previous cursor, whose test below
                                    // fails because it has already been closed or is null.
                                    masterCursor = queryTaxMaster(Integer.valueOf(taxIdStr), 0, orderLine.taxGroupCode);
                                }

                                if (masterCursor != null && masterCursor.getCount() > 0) {
                                    if (masterCursor.moveToFirst()) {
                                        taxDetail = new TaxDetail();
                                        taxDetail.taxPercentage = masterCursor.getDouble(masterCursor.getColumnIndex("TaxPercentage"));
                                        taxDetail.fixedAmount = masterCursor.getDouble(masterCursor.getColumnIndex("FixedAmount"));
                                        taxDetail.applyTaxOn = masterCursor.getInt(masterCursor.getColumnIndex("ApplyTaxOn"));
                                        taxDetail.taxCode = masterCursor.getInt(masterCursor.getColumnIndex("TaxID"));
                                        taxDetail.includePreviousTax = masterCursor.getInt(masterCursor.getColumnIndex("IncludePreviousTax"));
                                        taxDetail.taxType = masterCursor.getInt(masterCursor.getColumnIndex("TaxType"));
                                        taxDetail.taxOnFreeGoods = masterCursor.getInt(masterCursor.getColumnIndex("TaxOnFreeGoods"));
                                        taxDetail.applyTaxIfOutletNotRegistered = masterCursor.getInt(masterCursor.getColumnIndex("ApplyTaxIfOutletNotTaxRegsitered"));
                                        taxDetail.activeTaxPayerApplyMode = masterCursor.getInt(masterCursor.getColumnIndex("ActiveTaxPayerApplyMode"));

                                        taxDetailsTemp.add(taxDetail);
                                    }

                                    masterCursor.close();
                                }
                            }
                        }
                    } else {
                        // Without a group code, every row for taxId and taxId1 is collected.
                        masterCursor = queryTaxMaster(orderLine.taxId, orderLine.taxId1, "");

                        if (masterCursor != null && masterCursor.getCount() > 0) {
                            if (masterCursor.moveToFirst()) {
                                do {
                                    TaxDetail taxDetail = new TaxDetail();
                                    taxDetail.taxPercentage = masterCursor.getDouble(masterCursor.getColumnIndex("TaxPercentage"));
                                    taxDetail.fixedAmount = masterCursor.getDouble(masterCursor.getColumnIndex("FixedAmount"));
                                    taxDetail.applyTaxOn = masterCursor.getInt(masterCursor.getColumnIndex("ApplyTaxOn"));
                                    taxDetail.taxCode = masterCursor.getInt(masterCursor.getColumnIndex("TaxID"));
                                    taxDetail.includePreviousTax = masterCursor.getInt(masterCursor.getColumnIndex("IncludePreviousTax"));
                                    taxDetail.taxType = masterCursor.getInt(masterCursor.getColumnIndex("TaxType"));
                                    taxDetail.taxOnFreeGoods = masterCursor.getInt(masterCursor.getColumnIndex("TaxOnFreeGoods"));
                                    taxDetail.applyTaxIfOutletNotRegistered = masterCursor.getInt(masterCursor.getColumnIndex("ApplyTaxIfOutletNotTaxRegsitered"));
                                    taxDetail.activeTaxPayerApplyMode = masterCursor.getInt(masterCursor.getColumnIndex("ActiveTaxPayerApplyMode"));

                                    taxDetailsTemp.add(taxDetail);
                                } while (masterCursor.moveToNext());
                            }

                            masterCursor.close();
                        }
                    }

                    double previousTaxAmount = 0.0;
                    double previousTax = 0.0;
                    double taxableAmt = 0;

                    for (int i = 0; i < taxDetailsTemp.size(); i++) {
                        TaxDetail taxDetail = taxDetailsTemp.get(i);

                        // Skip taxes excluded by the outlet's tax registration or active taxpayer mode.
                        if (taxDetail.taxType == 5 && taxDetail.applyTaxIfOutletNotRegistered == 1 && CustomerSaleInfo.gstRegistrationType == 1)
                            continue;

                        if ((taxDetail.activeTaxPayerApplyMode == 1 && CustomerSaleInfo.activeTaxPayer == 1) ||
                                (taxDetail.activeTaxPayerApplyMode == 2 && CustomerSaleInfo.activeTaxPayer == 0))
                            continue;

                        // Rates of zero still pass through here but add nothing to the sum.
                        orderTotalTaxPercent += taxDetail.taxPercentage;

                        if (taxDetail.taxPercentage > 0) {
                            // Taxable amount, plus the previous tax when this tax includes it.
                            taxableAmt = getTaxableAmount(orderLine, taxDetail.applyTaxOn, amount, isTaxInclusive);

                            // Stacking here adds only the immediately preceding tax, not the
                            // running total used in calculateTaxForType. Example: 100 at 10% gives
                            // 10, then 5% of 110 gives 5.5, returning 115.5.
                            if (taxDetail.includePreviousTax == 1) {
                                orderLine.includesPreviousTax = true;
                                taxableAmt += previousTax;
                            }

                            // Not rounded; the caller receives the full-precision sum.
                            previousTaxAmount = (taxDetail.taxPercentage / 100) * taxableAmt;

                            taxAmount += previousTaxAmount;
                        } else if (taxDetail.fixedAmount > 0) {
                            taxAmount += taxDetail.fixedAmount;
                            previousTaxAmount = taxDetail.fixedAmount;
                        }

                        previousTax = previousTaxAmount;
                    }

                    // The summed rate of all taxes that passed the exclusion tests, stored on the
                    // line for later use.
                    orderLine.totalTaxPercentage = orderTotalTaxPercent;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getItemPriceWithTax", ex, "DbCommon");
        }

        return amount + taxAmount;
    }

    /**
     * Maps a tax's ApplyTaxOn code to the base amount it is charged on, and the mapping depends on
     * LocationSettings.taxableAmountMode. Any failure, such as a non-numeric item number, gives 0,
     * which makes the tax 0.
     */
    public double getTaxableAmount(OrderLine2 orderLine, int applyOn, double amount, boolean isTaxInclusive) {
        // Outside the try block, so an instance whose context is not a Context throws here rather
        // than returning 0.
        Context appContext = (Context) this.context;

        try {
            // In mode 0, code 1 means MRP, 2 the line's selling price and 3 the amount as passed;
            // other modes swap the meaning of 1 and 2 and treat 3 like any unknown code.
            if (LocationSettings.taxableAmountMode == 0) {
                switch (applyOn) {
                    case 0:
                        // Apply on Net
                        if (orderLine.freeGoods != 0 || isTaxInclusive) return amount;
                        // Net of all three discounts and floored at 0. Example: 100 with discounts
                        // 30, 50 and 40 gives -20, which becomes 0.
                        amount = amount - orderLine.discountAmount - orderLine.promoDiscountAmount - orderLine.otherDiscountAmount;
                        amount = amount < 0 ? 0.0 : amount;

                        break;
                    case 1:
                        amount = DbCommon.getMRP(Integer.valueOf(orderLine.itemNumber), appContext);

                        break;
                    case 2:
                        // The selling price is held as a string and parsed here.
                        amount = AppUtils.toDouble(orderLine.sellingPrice);

                        break;
                    // The amount passed in is used as it stands.
                    case 3:
                        break;
                    default:
                        amount = 0.0; // Skip tax accumulation
                }
            } else {
                switch (applyOn) {
                    case 0:
                        // Apply on Net
                        if (orderLine.freeGoods != 0 || isTaxInclusive) return amount;
                        amount = amount - orderLine.discountAmount - orderLine.promoDiscountAmount - orderLine.otherDiscountAmount;
                        amount = amount < 0 ? 0.0 : amount;

                        break;
                    // In the other modes, code 1 keeps the passed amount.
                    case 1:
                        break;
                    // In the other modes, code 2 means MRP.
                    case 2:
                        amount = DbCommon.getMRP(Integer.valueOf(orderLine.itemNumber), appContext);

                        break;
                    // Every unlisted code, including 3 here, gives a base of 0, so the tax
                    // contributes nothing.
                    default:
                        amount = 0.0; // Skip tax accumulation
                }
            }
        } catch (Exception ex) {
            amount = 0.0;
            AppHelper.logException("getTaxableAmount", ex, "DbCommon");
        }

        return amount;
    }
}
