package app.data;

import android.content.Context;
import android.database.Cursor;

import androidx.coordinatorlayout.widget.h_2;

import app.data2.InvoiceTransaction;
import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.model.TaxDetail;
import app.model.UnitOfMeasure;
import app.model2.DocumentState;
import app.model2.PrintSettings;
import app.promo.quota.PromotionUtils;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustPromotionListV1;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnappsales.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PromotionCalculator2 {

    /**
     * Markup part of the header discounts computed so far, collected in getConditionDiscount; each
     * call there subtracts it from its blockAmount, and setHeaderProperties and
     * setInvoiceHeaderProperties reset it to 0. It is an instance field, while the totals it
     * adjusts are static.
     */
    public double accumulatedDiscount = 0.0d;
    /**
     * Set only by the Context constructor and left null by the no-argument one; calcWalletDiscount
     * and setInvoiceHeaderProperties call its calculateTax, so they need an instance built with a
     * Context.
     */
    public TaxCalculator rounder = null;

    /**
     * Static and overwritten by every Context-built instance, so static helpers such as
     * distributeHeaderPromo, addLinePromo and distributeCoupon use the most recently supplied
     * Context. app is derived from it and supplies the database, the promoAllowed flag and the
     * basket totals.
     */
    public static Context context = null;
    public static VelmetixPreSalesMain app = null;

    public static String note = "";
    /**
     * Compared with AppHelper.printMode in getConditionDiscount: when the two are equal, a
     * volume-based qualifying amount is not reduced by the discounts already counted for the same
     * code.
     */
    public static int levelMode = 0;
    /**
     * Line count of the document: sale lines minus return and damage lines as set by
     * calcLineTotals, and a negative count from setInvoiceHeaderProperties. netQty is the matching
     * quantity balance and totalUnits the sum of lineUnits over sale lines only.
     */
    public static int lineCount = 0;
    public static double netQty = 0.0d;
    public static double totalUnits = 0.0d;

    /**
     * Net totals of the sale, return and damage lines (sums of netValue or netAmount), the header
     * condition discount, and the figure rounder.calculateTax gives for the net amount;
     * calcPayableTotal combines all five.
     */
    public static double lineDiscountTotal = 0.0d;
    public static double returnLineDiscount = 0.0d;
    public static double otherLineDiscount = 0.0d;
    public static double conditionDiscount = 0.0d;
    public static double roundedTotal = 0.0d;

    /**
     * payableTotal and roundOff are outputs of calcPayableTotal and applyRoundOff, while coupon
     * and fee values are inputs loaded by loadCouponDetails. walletDiscount is a percentage of
     * conditionDiscount set in calcWalletDiscount, and it keeps its old value whenever no new one
     * is computed.
     */
    public static double payableTotal = 0.0d;
    public static double walletDiscount = 0.0d;
    public static double roundOff = 0.0d;
    public static double couponAmount = 0.0d;
    public static double serviceFee = 0.0d;
    public static double shippingFee = 0.0d;
    public static double shippingDiscount = 0.0d;
    public static String pendingText;
    public static String cachedText1;
    public static String cachedText2;
    /**
     * Read by loadCouponDetails and cleared when distributeCoupon drops the coupon. It is copied
     * into the orderNo of every coupon line record, and a non-empty orderNo is what makes
     * setHeaderProperties and getConditionDiscount skip those records.
     */
    public static String couponCode;

    public static String cachedText3;
    public static String cachedText4;
    public static String cachedText5 = "";
    public static String pendingLabel;

    /**
     * Header promotion records of the document. getConditionDiscount treats routeNo 5 and 8
     * records as open only while mode is 0, distributeHeaderPromo sets mode 1 on records it spread
     * onto lines (removeHeaderPromos drops those), addLinePromo adds mode 2 per-line records, and
     * distributeCoupon adds records carrying the coupon code in orderNo.
     */
    public static final ArrayList headerPromos = new ArrayList();
    /**
     * Rebuilt by calcLineTotals with sale, return and damage lines and by
     * setInvoiceHeaderProperties with return and damage lines only; getConditionDiscount spreads
     * promotions over it and calcPayableTotal groups it by lineType.
     */
    public static final ArrayList appliedLines = new ArrayList();
    /**
     * Tax detail rows of the current order, refilled by insertTaxDetails and emptied by
     * applyWalletDiscount.
     */
    public static final ArrayList taxDetails = new ArrayList();
    /**
     * Per-line records produced while promotions are spread. Queuing them here rather than in
     * headerPromos keeps the for-each loop in getConditionDiscount from seeing its list change;
     * removeHeaderPromos moves them into headerPromos afterwards.
     */
    public static final ArrayList pendingPromos = new ArrayList();
    public static String lastCode = "";

    /**
     * Leaves the static context and app as an earlier Context-built instance set them, and leaves
     * rounder null.
     */
    public PromotionCalculator2() {
    }

    /**
     * Publishes the Context and its application object to the static fields shared by every
     * instance and by the static helpers, then builds the TaxCalculator used for the calculateTax
     * steps.
     */
    public PromotionCalculator2(Context conTxt) {
        context = conTxt;
        app = (VelmetixPreSalesMain) context.getApplicationContext();
        rounder = new TaxCalculator(context);
    }

    /**
     * Combines the static totals into payableTotal and hands it to applyRoundOff. With
     * roundLinePrice 1 the three line sums are first rebuilt from appliedLines by lineType, which
     * replaces any amounts calcWalletDiscount added to them; otherwise the sums are used as they
     * stand.
     */
    public final void calcPayableTotal() {

        if (AppSettings.roundLinePrice == 1) {
            lineDiscountTotal = 0;
            returnLineDiscount = 0;
            otherLineDiscount = 0;
            // Sale lines (lineType 1) contribute netValue and the others netAmount; computeLineNet
            // keeps both equal. Lines with any other lineType are ignored.
            for (OrderLine2 orderLine2 : (ArrayList<OrderLine2>) appliedLines) {
                switch (orderLine2.lineType) {
                    case 1:
                        lineDiscountTotal += orderLine2.netValue;
                        break;
                    case 2:
                        returnLineDiscount += orderLine2.netAmount;
                        break;
                    case 3:
                        otherLineDiscount += orderLine2.netAmount;
                        break;
                    default:
                        break;
                }
            }
        }

        // Example: sales 100, returns 10, damages 5, condition discount 8 and a calculated figure
        // of 12 give 100 - 10 - 5 - 8 + 12 = 89.
        payableTotal = lineDiscountTotal + 0.0 - returnLineDiscount - otherLineDiscount - conditionDiscount + roundedTotal;

        // The wallet amount is taken off only under the same cash mode, taxable-customer and
        // positive-percentage conditions under which calcWalletDiscount computes it.
        if (AppSettings2.cashMode != 0 && CustomerData.isTaxable == 1 && AppSettings.walletPercent > 0) {
            if (walletDiscount != 0)
                payableTotal = payableTotal - walletDiscount;
        }

        // Fees are added and the shipping discount taken off after the wallet step: 89 + service 3
        // + shipping 5 - discount 2 = 95. applyRoundOff may then replace payableTotal with a
        // stored total.
        payableTotal = serviceFee + shippingFee + payableTotal - shippingDiscount;
        applyRoundOff(payableTotal);
    }

    /**
     * Runs only for a non-zero cashMode and a taxable customer. It sets walletDiscount, adds the
     * values TaxCalculator2 returns for types 1 to 3 onto the line totals, computes roundedTotal
     * from the resulting net, and records the type 1 value in InvoiceTransaction.
     */
    public final void calcWalletDiscount() {

        if (AppSettings2.cashMode != 0 && CustomerData.isTaxable == 1) {

            if (AppSettings.walletPercent > 0) {
                // Example: conditionDiscount 8 with walletPercent 25 gives 8 * 25 / 100 = 2.
                walletDiscount = (conditionDiscount * AppSettings.walletPercent) / 100;
            }

            TaxCalculator2 calculator = TaxCalculator2.getInstance(context);

            double inclusiveVal = 0;
            // cashMode 2 adds only the type 1 value, onto the sale total; every other mode also
            // adds the type 2 and 3 values onto the return and damage totals.
            if (AppSettings2.cashMode == 2) {
                inclusiveVal = calculator.calculateTaxForType(1);

                // Rounded to two places only when fieldMode is 4 and prices are in the default
                // currency.
                if (AppSettings.fieldMode == 4 && AppSettings.priceCurrency.equals(AppConstants.defaultCurrency))
                    inclusiveVal = AppUtils.roundDecimal(inclusiveVal, 2);

                lineDiscountTotal += inclusiveVal;
            } else {
                inclusiveVal = calculator.calculateTaxForType(1);
                double inclusiveValue = calculator.calculateTaxForType(2);
                double inclussiveValue = calculator.calculateTaxForType(3);

                if (AppSettings.fieldMode == 4 && AppSettings.priceCurrency.equals(AppConstants.defaultCurrency)) {
                    inclusiveVal = AppUtils.roundDecimal(inclusiveVal, 2);
                    inclusiveValue = AppUtils.roundDecimal(inclusiveValue, 2);
                    inclussiveValue = AppUtils.roundDecimal(inclussiveValue, 2);
                }

                lineDiscountTotal += inclusiveVal;

                returnLineDiscount += inclusiveValue;
                otherLineDiscount += inclussiveValue;
            }
            // The net passed to calculateTax differs by mode: cashMode 2 uses sales minus
            // condition discount and coupon, e.g. 110 - 8 - 5 = 97, while other modes also
            // subtract returns and damages.
            if (AppSettings2.cashMode == 2)
                roundedTotal = rounder.calculateTax(lineDiscountTotal + 0 - conditionDiscount - couponAmount);
            else
                roundedTotal = rounder.calculateTax(lineDiscountTotal + 0 - (returnLineDiscount + otherLineDiscount + conditionDiscount) - couponAmount);

            // Only the type 1 value is recorded, even when types 2 and 3 were also added to the
            // totals.
            InvoiceTransaction.taxAmountTotal = inclusiveVal;
        }
    }

    /**
     * Spreads walletAmount over lines as a routeNo 5 header promotion with groupId 2, so it fills
     * lines one after another. It uses cashMode 2 so each share lands in the line's
     * discountAmount, and adjusMode 1 so existing discounts are deducted from each line's value
     * first. The record itself is never added to headerPromos; only its per-line records reach it,
     * through removeHeaderPromos. A walletAmount of 0 or less makes distributeHeaderPromo return
     * at once, leaving only the line resets and the recalculation.
     */
    public final void applyWalletDiscount(ArrayList lines, double walletAmount) {
        try {
            DocumentState promo = new DocumentState();
            promo.routeNo = 5;
            promo.weight = walletAmount;
            promo.netAmount = walletAmount;
            promo.pageNo = 0;
            promo.groupId = 2;
            promo.remark = AppHelper.spareText;
            // itemName and itemCode come from string resources and are copied onto every per-line
            // record by addLinePromo.
            promo.itemName = context.getResources().getString(R.string.Lbl_Wallet);
            promo.itemCode = context.getResources().getString(R.string.Lbl_WalletDiscount);
            // The lines reset here always come from the shared sale list, which need not be the
            // same list as the lines argument that receives the amount.
            ArrayList saleLines = TransactionBase.filterIds;
            if (saleLines != null && saleLines.size() > 0) {
                // Positive-quantity lines of price type 1 get their adjustment and promotion
                // fields cleared and their net recomputed before the split; discountAmount is not
                // cleared.
                for (OrderLine2 line : (ArrayList<OrderLine2>) saleLines) {
                    if (line.getPriceType().trim().equals(String.valueOf(1)) && line.quantity > 0.0) {
                        line.additionalCharge = 0.0;
                        line.adjustmentShare = 0.0;
                        line.promoDiscount = 0.0;
                        line.promoShare = 0.0;
                        computeLineNet(line);
                    }
                }
            }
            // Must follow the resets above, since distributeHeaderPromo reads discountAmount,
            // promoDiscount and promotionDiscount to value each line.
            distributeHeaderPromo(lines, promo, 2, 1, false);
            // Moves the new per-line records into headerPromos, drops mode 1 records and rebuilds
            // the line totals from the new nets.
            removeHeaderPromos(2);
            taxDetails.clear();
            // Order matters: the wallet and tax step works on the line totals just rebuilt, and
            // calcPayableTotal then uses its results.
            calcWalletDiscount();
            calcPayableTotal();
        } catch (Exception exception) {
            AppHelper.logException("removeHeaderPromotion_AppliedAtLineLevel", exception, getClass().getSimpleName());
        }
    }

    /**
     * Recomputes every header total of a sales document. It recalculates promotions from scratch
     * when promotions are not allowed, the invoice or its damages were edited, or the route limit
     * condition holds. Otherwise it rebuilds conditionDiscount from the stored records and reloads
     * tax detail. returnItem is passed down to distributeHeaderPromo, where it turns off the
     * per-line tax conversion. Exceptions are logged and leave the totals as far as they got.
     */
    public final void setHeaderProperties(boolean returnItem) {
        try {
            // Fees and totals are cleared first; the fees come back only if loadCouponDetails
            // finds a row.
            roundedTotal = 0.0;
            conditionDiscount = 0.0;
            payableTotal = 0.0;
            accumulatedDiscount = 0.0;
            shippingFee = 0.0;
            serviceFee = 0.0;
            shippingDiscount = 0.0;
            InvoiceTransaction.productNameForQr = "";
            InvoiceTransaction.taxAmountTotal = 0.0;

            // Line sums must be fresh before the coupon and condition discounts, which are
            // computed from lineDiscountTotal and the line nets.
            calcLineTotals();

            // The coupon is reloaded from the database when calcMode is 0 or there are no unsaved
            // changes; otherwise the earlier code and amount stay.
            if (AppSettings.calcMode == 0 || !InvoiceSalesV2.hasChanges) {
                couponCode = "";
                couponAmount = 0.0;
                loadCouponDetails();
            }

            // applyRoundOff negates this same condition, together with an empty
            // AppHelper.spareText, to take stored totals instead of computed ones.
            if (!app.promoAllowed || InvoiceSalesV2.hasChanges || ReturnsDamages.damagesEdited || (AppSettings2.routeCapacity == 1 && RouteControlRepository.routeType != 6 && AppSettings2.routeLimitFlag == 1)) {

                // Codes are applied in a fixed order: the empty code, ONI and DT, then LP after
                // the coupon and wallet steps. Each call gets the discount so far as blockAmount,
                // so percentages of later codes are taken on what is left. Example with no volume
                // basis, markup or quota change: sales 100 and the empty code yields 10, then a 5
                // percent ONI promotion at level 0 gives (100 - 10) * 5 / 100 = 4.5.
                conditionDiscount += getConditionDiscount("", conditionDiscount, returnItem);

                conditionDiscount += getConditionDiscount("ONI", conditionDiscount, returnItem);

                conditionDiscount += getConditionDiscount("DT", conditionDiscount, returnItem);

                // Acts only at distributionLevel 2. It moves the per-line records into
                // headerPromos, takes the spread amounts out of conditionDiscount and rebuilds
                // line totals, so amounts now held in line discounts are not counted in
                // conditionDiscount as well.
                removeHeaderPromos(AppSettings.distributionLevel);

                // postDiscountMode decides whether the coupon is spread before or after
                // calcWalletDiscount. With 1 the wallet and tax step sees line nets already
                // reduced by the coupon. With 0 the coupon cap sees lineDiscountTotal including
                // the amounts calcWalletDiscount added, and the calcLineTotals that follows resets
                // those sums.
                if (AppSettings.calcMode == 0 && AppSettings.postDiscountMode == 1 && couponAmount > 0.0) {
                    distributeCoupon();
                    calcLineTotals();
                }

                calcWalletDiscount();

                if (AppSettings.calcMode == 0 && AppSettings.postDiscountMode == 0 && couponAmount > 0.0) {
                    distributeCoupon();
                    calcLineTotals();
                }

                // LP is evaluated last, on the totals after the coupon, wallet and tax steps, and
                // its spread records are folded back by the second removeHeaderPromos.
                conditionDiscount += getConditionDiscount("LP", conditionDiscount, returnItem);

                removeHeaderPromos(AppSettings.distributionLevel);
            } else {

                // Stored path: conditionDiscount becomes the sum of weights of non-coupon records
                // with routeNo 5, 6 or 8 still at mode 0. At distributionLevel 2 nothing is summed
                // and the value is 0.
                double conditionAmount = 0;
                for (DocumentState promo : (ArrayList<DocumentState>) headerPromos) {

                    if (!(promo.orderNo == null || promo.orderNo == ""))
                        continue;
                    switch (promo.routeNo) {
                        case 5:
                        case 6:
                        case 8:
                            if (promo.mode == 0 && AppSettings.distributionLevel != 2)
                                conditionAmount += promo.weight;
                            break;
                        default:
                            break;
                    }
                }
                conditionDiscount = conditionAmount;
                // Reloads tax detail rows and recomputes line nets from originalAdjust, which also
                // sets lineDiscountTotal for calcPayableTotal.
                insertTaxDetails();
            }
            // Both paths finish the same way: the payable total with its round-off, then the
            // per-code promotion totals for the basket.
            calcPayableTotal();
            applyPromoTotalsToBasket();
        } catch (Exception exception) {
            AppHelper.logException("setHeaderProperties", exception, getClass().getSimpleName());
        }
    }

    /**
     * Computes the header totals of a returns-and-damages document from ReturnsDamages.allItems
     * only, storing counts, quantities and amounts as negatives. Sale lines and lineDiscountTotal
     * are not touched, and appliedLines ends up holding only these lines.
     */
    public final void setInvoiceHeaderProperties() {
        try {
            roundedTotal = 0.0;
            netQty = 0.0;
            totalUnits = 0.0;
            returnLineDiscount = 0.0;
            otherLineDiscount = 0.0;
            conditionDiscount = 0.0;
            payableTotal = 0.0;
            roundOff = 0.0;
            accumulatedDiscount = 0.0;

            double returnNet = 0.0;
            double dmgNet = 0.0;
            int dmgCnt = 0;
            lineCount = 0;
            appliedLines.clear();

            // Lines with quantity 0 or less are skipped, and so are excluded lines unless
            // includeAllLines is 1.
            for (OrderLine2 line : (ArrayList<OrderLine2>) ReturnsDamages.allItems) {
                if (line.quantity <= 0 || (AppSettings.includeAllLines != 1 && line.excluded != 0))
                    continue;
                // With pricingMode 3 every line counts as a return whatever its price type;
                // otherwise price type 2 counts as a return and 3 as a damage. A line of any other
                // price type is added to appliedLines without being counted.
                if (AppSettings.pricingMode == 3) {
                    returnNet += line.quantity;
                    returnLineDiscount += line.netAmount;
                    lineCount++;
                } else if (line.getPriceType().equals(String.valueOf(2))) {
                    returnNet += line.quantity;
                    returnLineDiscount += line.netAmount;
                    lineCount++;
                } else if (line.getPriceType().equals(String.valueOf(3))) {
                    dmgNet += line.quantity;
                    otherLineDiscount += line.netAmount;
                    dmgCnt++;
                }
                appliedLines.add(line);
            }
            // Example: two return lines with quantities 3 and 1 plus one damage line of quantity 2
            // give lineCount -2 - 1 = -3 and netQty -4 - 2 = -6.
            lineCount = -lineCount - dmgCnt;
            netQty = -returnNet - dmgNet;
            // Returns of 40 and damages of 10 pass -50 to calculateTax, and payableTotal becomes
            // -50 plus that figure.
            roundedTotal = rounder.calculateTax(-(returnLineDiscount + otherLineDiscount));
            payableTotal = -returnLineDiscount - otherLineDiscount + roundedTotal;

            // applyRoundOff rounds only a positive fractional part, so a negative total here
            // passes through unrounded unless the stored-total branch applies.
            applyRoundOff(payableTotal);
        } catch (Exception exception) {
            AppHelper.logException("setInvoiceReferenceHeaderProperties", exception, getClass().getSimpleName());
        }
    }

    /**
     * Sets payableTotal and roundOff. When AppHelper.spareText is empty, promotions are allowed
     * and none of the recalculation triggers holds, both come from InvoiceTransaction and
     * totalValue is ignored. Otherwise totalValue is rounded to the amount's decimal places, and
     * its fractional part is moved to a multiple of AppSettings.roundingUnit as roundOffMode says.
     * The signed change is kept in roundOff.
     */
    public final void applyRoundOff(double totalValue) {
        double value = 0.0;
        try {
            if (AppHelper.spareText.isEmpty() && app.promoAllowed && InvoiceSalesV2.hasChanges == false && ReturnsDamages.damagesEdited == false && (AppSettings2.routeCapacity == 1 && RouteControlRepository.routeType != 6 && AppSettings2.routeLimitFlag == 1) == false) {
                payableTotal = InvoiceTransaction.totalDiscount;
                roundOff = InvoiceTransaction.totalTax;
            } else {
                totalValue = AppUtils.roundDecimal(totalValue, AmountFormat.decimalPlaces);
                // The fraction comes from subtracting the integer part, and the int cast truncates
                // toward zero, so a negative total gives a negative fraction and skips the
                // adjustment.
                double decimalValue = AppUtils.subtractDoubles(totalValue, (int) totalValue);
                double valueTobeAdded = AppSettings.roundingUnit;
                // No adjustment when there is no fraction or the fraction is exactly one rounding
                // unit.
                if (decimalValue > 0.0 && decimalValue != valueTobeAdded) {
                    double remainder;
                    try {
                        // BigDecimal.valueOf works from the decimal text of each double, so 0.37
                        // remainder 0.05 gives exactly 0.02. A roundingUnit of 0 makes remainder
                        // throw ArithmeticException, which is logged and treated as a remainder of
                        // 0.
                        remainder = BigDecimal.valueOf(decimalValue).remainder(BigDecimal.valueOf(valueTobeAdded)).doubleValue();
                    } catch (Exception exception) {
                        AppHelper.logException("modTwoDoubleValues", exception, AppUtils.activity.getClass().getSimpleName());
                        remainder = 0.0;
                    }
                    // Example with unit 0.05 and total 12.37 (remainder 0.02): mode 1 adds 0.03 to
                    // give 12.40, mode 2 takes 0.02 off to give 12.35, and mode 3 compares with
                    // half a unit, 0.025, and also rounds down. A total of 12.38 (remainder 0.03)
                    // would round up to 12.40 in mode 3.
                    switch (AppSettings.roundOffMode) {
                        case 1: // round up to the next rounding unit
                            value = AppUtils.subtractDoubles(valueTobeAdded, remainder);
                            break;
                        case 2: // round down
                            value = remainder * (-1);
                            break;
                        case 3: { // round up from half of the rounding unit, else round down
                            double div;
                            try {
                                div = BigDecimal.valueOf(valueTobeAdded).divide(BigDecimal.valueOf(2.0)).doubleValue();
                            } catch (Exception exception) {
                                AppHelper.logException("divideTwoDoubleValues", exception, AppUtils.activity.getClass().getSimpleName());
                                div = 0.0;
                            }
                            // A remainder of exactly half a unit rounds up, since only a remainder
                            // below half rounds down.
                            if (div > remainder)
                                value = remainder * (-1);
                            else
                                value = AppUtils.subtractDoubles(valueTobeAdded, remainder);

                            break;
                        }
                        // Modes other than 1 to 3 keep the rounded total as it is, with roundOff
                        // 0.
                        default:
                            value = 0.0;
                            break;
                    }

                    // The adjustment is added in BigDecimal as well; if that fails the payable
                    // total becomes 0.
                    try {
                        totalValue = BigDecimal.valueOf(totalValue).add(BigDecimal.valueOf(value)).doubleValue();
                    } catch (Exception exception) {
                        AppHelper.logException("subtractTwoDoubleValues", exception, AppUtils.activity.getClass().getSimpleName());
                        totalValue = 0.0;
                    }
                }
                // When the fraction check skipped the adjustment, payableTotal is just the rounded
                // total and roundOff stays 0.
                payableTotal = totalValue;
                roundOff = value;
            }
        } catch (Exception exception) {
            AppHelper.logException("setRoundOffValue", exception, getClass().getSimpleName());
        }
    }

    /**
     * Reloads taxDetails for the current order number and prefix. It then restores each line of
     * positive quantity from its stored originalAdjust and uomName and recomputes its net. Only
     * sale lines are summed, into lineDiscountTotal, and the cursor is closed in the finally
     * block.
     */
    public final void insertTaxDetails() {
        Cursor invTaxCursor = null;
        taxDetails.clear();

        try {
            int orderNumber = InvoiceTransaction.orderNumber;
            String orderPrefix = InvoiceTransaction.orderPrefix;
            invTaxCursor = getTaxDetailCursor(orderNumber, orderPrefix);
            // moveToFirst is false for an empty result, which leaves taxDetails empty.
            if (invTaxCursor != null && invTaxCursor.moveToFirst()) {

                do {
                    TaxDetail taxDetails1 = new TaxDetail();
                    taxDetails1.itemNumber = invTaxCursor.getInt(invTaxCursor.getColumnIndex("ItemNumber"));
                    taxDetails1.taxCode = invTaxCursor.getInt(invTaxCursor.getColumnIndex("TaxCode"));
                    taxDetails1.taxableAmount = invTaxCursor.getDouble(invTaxCursor.getColumnIndex("TaxableAmount"));
                    taxDetails1.orderQuantity = invTaxCursor.getDouble(invTaxCursor.getColumnIndex("OrderQuantity"));
                    taxDetails1.taxAmount = invTaxCursor.getDouble(invTaxCursor.getColumnIndex("TaxAmount"));
                    taxDetails1.cstTrnLineId = invTaxCursor.getInt(invTaxCursor.getColumnIndex("CstTrnLineID"));
                    taxDetails.add(taxDetails1);
                } while (invTaxCursor.moveToNext());
            }

            double taxValue = 0.0d;
            // lineDiscountTotal restarts at 0 and becomes the sum of the recomputed sale nets;
            // unlike in calcLineTotals, excluded lines are included.
            lineDiscountTotal = taxValue;
            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                OrderLine2 orderLine = (OrderLine2) TransactionBase.filterIds.get(i);
                if (orderLine.quantity > 0.0) {
                    // additionalCharge goes back to originalAdjust before the net is recomputed,
                    // replacing the current value, such as the 0 that applyWalletDiscount sets.
                    orderLine.additionalCharge = orderLine.originalAdjust;
                    orderLine.displayUom = orderLine.uomName;
                    computeLineNet(orderLine);
                    lineDiscountTotal += orderLine.netValue;

                    TransactionBase.filterIds.set(i, orderLine);
                }
            }

            // Returns and damages get the same reset and a new net, but their totals are not
            // rebuilt here.
            for (int i = 0; i < ReturnsDamages.allItems.size(); i++) {
                OrderLine2 orderLine = (OrderLine2) ReturnsDamages.allItems.get(i);
                if (orderLine.quantity > 0.0) {
                    orderLine.additionalCharge = orderLine.originalAdjust;
                    orderLine.displayUom = orderLine.uomName;
                    computeLineNet(orderLine);
                    ReturnsDamages.allItems.set(i, orderLine);
                }
            }

        } catch (Exception e) {
            AppHelper.logException("insertTaxDetails", e, getClass().getSimpleName());
        } finally {
            if (invTaxCursor != null && !invTaxCursor.isClosed()) {
                invTaxCursor.close();
            }
        }
    }

    /**
     * Returns the open cursor, which the caller must close, or null when the query fails. Tax rows
     * are matched to order detail rows by item, prefix, number and CstTrnLineID, and the detail
     * row supplies OrderQuantity. A tax row with no CstTrnLineID matches the item's detail rows
     * that are not free goods.
     */
    public final Cursor getTaxDetailCursor(int orderNumber, String orderPrefix) {
        Cursor invTaxCursor = null;
        try {
            // orderPrefix goes between quotes and orderNumber as a bare number, both straight into
            // the SQL text.
            String invTaxQuery = "SELECT OTD.*, OD.OrderQuantity FROM RtCstOrderTaxDetail AS OTD INNER JOIN RtCstOrderDetail AS OD ON OD.ItemNumber = OTD.ItemNumber AND OD.OrderPrefix = OTD.OrderPrefix AND OD.OrderNumber = OTD.OrderNumber AND (OTD.CstTrnLineID = OD.CstTrnLineID OR (OTD.CstTrnLineID IS NULL AND OD.IsFreeGood = 0)) WHERE OTD.OrderPrefix = '"
                    + orderPrefix + "' AND OTD.OrderNumber = " + orderNumber;

            invTaxCursor = app.database.runQuery(invTaxQuery);

            return invTaxCursor;
        } catch (Exception e) {
            AppHelper.logException("getCstOrderTaxDetail", e, getClass().getSimpleName());
        }
        return invTaxCursor;
    }

    /**
     * Reads coupon code, coupon amount, service fee, shipping fee and shipping discount for the
     * current order and customer. Only the first row is used. When there is none, the fields keep
     * their values, which setHeaderProperties has already cleared.
     */
    public final void loadCouponDetails() {
        Cursor coupon = null;
        try {
            String couponQuery = "SELECT CouponCode, CouponDiscountAmount, ServiceFee, ShippingFee, ShippingFeeDiscAmount FROM RtCstOrderControl WHERE OrderPrefix = '"
                    + InvoiceTransaction.orderPrefix + "' AND OrderNumber = '" + InvoiceTransaction.orderNumber
                    + "' AND CustomerID = " + CustomerData.customerId;
            coupon = app.database.runQuery(couponQuery);
            if (coupon != null && coupon.moveToFirst()) {
                couponCode = coupon.getString(coupon.getColumnIndex("CouponCode"));
                couponAmount = coupon.getDouble(coupon.getColumnIndex("CouponDiscountAmount"));
                shippingFee = coupon.getDouble(coupon.getColumnIndex("ShippingFee"));
                serviceFee = coupon.getDouble(coupon.getColumnIndex("ServiceFee"));
                shippingDiscount = coupon.getDouble(coupon.getColumnIndex("ShippingFeeDiscAmount"));
            }
        } catch (Exception exception) {
            AppHelper.logException("getCouponDetails", exception, getClass().getSimpleName());
        } finally {
            if (coupon != null && !coupon.isClosed()) {
                coupon.close();
            }
        }
    }

    /**
     * Builds and runs one query for the promotions that can apply to the given items for the
     * current customer. It returns the cursor for the caller to close, or null if the query fails.
     * The query is a UNION of four SELECTs: customer-assigned promotions matched by item or
     * through product hierarchy or category, and mapping-table promotions matched the same two
     * ways; UNION drops duplicate rows. endDate goes into strftime as written and itemCodes into
     * IN ( ), so both must already be SQL text, e.g. a quoted list such as 'A1','B2'.
     */
    public final Cursor getItemWisePromotionCursor(String endDate, String itemCodes) {
        Cursor cursor = null;
        try {
            int customerKey = CustomerData.customerKey;
            // Assigned promotions whose qualification group lists the item directly, with start
            // date up to today, end date from endDate on, and AllowQPS other than 2. The quota
            // join matches by plan number or by a shared non-empty quota code. COALESCE turns a
            // missing quota into -1, a missing InclusiveOfTax into -1 and a missing ApplyOnBasket
            // into 0.
            String query = "SELECT D.ItemNumber AS ItemNumber, ItemCode, A.PromotionPlanNumber AS PromotionPlanNumber,COALESCE(A.InclusiveOfTax,-1) AS InclusiveOfTax,PromotionCode, PromotionDescription, PromotionTypeCode,A.PromotionQuotaCode AS PromotionQuotaCode,AllowPromotionQuota, CASE A.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' WHEN 9 THEN 'Scratch Card Promotion'  END AS PromotionType, RangeBasis, CASE A.RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification, QualificationGroup, AssignmentGroup, PerformCriteriaKey, AmountBasis, PromotionIndicator, ExclusionOption, ActiveIndicator, B.SequenceNumber AS SequenceNumber, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, A.DisableGiftIcon AS DisableGiftIcon, A.PromotionMechanics AS PromotionMechanics, A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota, A.DisplayType AS DisplayType, COALESCE(A.ApplyOnBasket,0) AS ApplyOnBasket, D.HierarchyCode AS ProductHierarchyCode, D.CategoryCode1 AS CategoryCode1, D.CategoryCode2 AS CategoryCode2, D.CategoryCode3 AS CategoryCode3, D.CategoryCode4 AS CategoryCode4, D.CategoryCode5 AS CategoryCode5, D.CategoryCode6 AS CategoryCode6, D.CategoryCode7 AS CategoryCode7, D.CategoryCode8 AS CategoryCode8, D.CategoryCode9 AS CategoryCode9, D.CategoryCode10 AS CategoryCode10 FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN RtProduct AS D ON C.ItemNumber = D.ItemNumber  LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> ''))  WHERE strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', 'now') AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "
                    + endDate + ") AND B.CustomerKey = " + customerKey + "  AND A.AllowQPS <> 2 AND D.ItemCode IN ( " + itemCodes + " ) ";
            if (query != null && !query.equals("")) {
                // Group rows with no item (null or 0) match every base-UOM product whose hierarchy
                // code starts with the group's code, or that has the group's category in any of
                // CategoryCode1 to 9.
                query = query.concat(" UNION ")
                        + "SELECT D.ItemNumber AS ItemNumber, ItemCode, A.PromotionPlanNumber AS PromotionPlanNumber,COALESCE(A.InclusiveOfTax,-1) AS InclusiveOfTax,PromotionCode, PromotionDescription, PromotionTypeCode,A.PromotionQuotaCode AS PromotionQuotaCode,AllowPromotionQuota,CASE A.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' END AS PromotionType, A.RangeBasis, CASE A.RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification, QualificationGroup, AssignmentGroup, PerformCriteriaKey, AmountBasis, PromotionIndicator, ExclusionOption, ActiveIndicator, B.SequenceNumber AS SequenceNumber, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, A.DisableGiftIcon AS DisableGiftIcon, A.PromotionMechanics AS PromotionMechanics, A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota, A.DisplayType AS DisplayType, COALESCE(A.ApplyOnBasket,0) AS ApplyOnBasket, D.HierarchyCode AS  ProductHierarchyCode, D.CategoryCode1 AS CategoryCode1, D.CategoryCode2 AS CategoryCode2, D.CategoryCode3 AS CategoryCode3, D.CategoryCode4 AS CategoryCode4, D.CategoryCode5 AS CategoryCode5, D.CategoryCode6 AS CategoryCode6, D.CategoryCode7 AS CategoryCode7, D.CategoryCode8 AS CategoryCode8, D.CategoryCode9 AS CategoryCode9, D.CategoryCode10 AS CategoryCode10 FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN RtProduct AS D ON  ((C.ItemNumber IS NULL OR C.ItemNumber = 0) AND (C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) OR C.ProductCategoryNumber = D.CategoryCode1  OR C.ProductCategoryNumber = D.CategoryCode2 OR C.ProductCategoryNumber = D.CategoryCode3 OR C.ProductCategoryNumber = D.CategoryCode4 OR C.ProductCategoryNumber = D.CategoryCode5  OR C.ProductCategoryNumber = D.CategoryCode6 OR C.ProductCategoryNumber = D.CategoryCode7 OR C.ProductCategoryNumber = D.CategoryCode8 OR C.ProductCategoryNumber = D.CategoryCode9) AND D.IsBUOM = 1)  LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> '')) WHERE strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', 'now') AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "
                        + endDate + ") AND B.CustomerKey = " + customerKey + " AND A.AllowQPS <> 2 AND D.ItemCode IN ( " + itemCodes + " ) ";
            }
            // A mapping row applies when each customer attribute matches or the row leaves it
            // null: customer id, hierarchy code (the customer's code cut to the row's length,
            // compared with LIKE), categories 1 to 9, and segment, where 0 also matches any
            // customer.
            String mappingQuery = (query != null && !query.equals("") ? query.concat(" UNION ") : query)
                    + "SELECT D.ItemNumber, D.ItemCode AS ItemCode, A.PromotionPlanNumber, COALESCE(A.InclusiveOfTax,-1) AS InclusiveOfTax,A.PromotionCode, A.PromotionDescription, A.PromotionTypeCode,A.PromotionQuotaCode AS PromotionQuotaCode,A.AllowPromotionQuota,CASE A.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' WHEN 9 THEN 'Scratch Card Promotion'  END AS PromotionType, A.RangeBasis, CASE A.RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification, A.QualificationGroup, A.AssignmentGroup, A.PerformCriteriaKey, A.AmountBasis, A.PromotionIndicator, A.ExclusionOption, B.ActiveIndicator, B.SequenceNumber, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, A.DisableGiftIcon AS DisableGiftIcon, A.PromotionMechanics AS PromotionMechanics, A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota, A.DisplayType AS DisplayType , COALESCE(A.ApplyOnBasket,0) AS ApplyOnBasket, D.HierarchyCode AS  ProductHierarchyCode, D.CategoryCode1 AS CategoryCode1, D.CategoryCode2 AS CategoryCode2, D.CategoryCode3 AS CategoryCode3, D.CategoryCode4 AS CategoryCode4, D.CategoryCode5 AS CategoryCode5, D.CategoryCode6 AS CategoryCode6, D.CategoryCode7 AS CategoryCode7, D.CategoryCode8 AS CategoryCode8, D.CategoryCode9 AS CategoryCode9, D.CategoryCode10 AS CategoryCode10 FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN RtProduct AS D ON C.ItemNumber = D.ItemNumber LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> ''))  WHERE strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', 'now') AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "
                    + endDate + ") AND (B.CustomerID = " + CustomerData.customerId
                    + " OR B.CustomerID IS NULL)  AND (B.CustomerHierarchyCode LIKE SUBSTR(" + AppUtils.checkForNullStrings(CustomerData.hierarchyCode)
                    + ", 1, length(B.CustomerHierarchyCode)) OR B.CustomerHierarchyCode IS NULL) AND (B.CategoryCode1 = "
                    + CustomerData.categoryCode1 + " OR B.CategoryCode1 IS NULL)  AND (B.CategoryCode2 = " + CustomerData.categoryCode2
                    + " OR B.CategoryCode2 IS NULL)  AND (B.CategoryCode3 = " + CustomerData.categoryCode3
                    + " OR B.CategoryCode3 IS NULL)  AND (B.CategoryCode4 = " + CustomerData.categoryCode4
                    + " OR B.CategoryCode4 IS NULL)  AND (B.CategoryCode5 = " + CustomerData.categoryCode5
                    + " OR B.CategoryCode5 IS NULL)  AND (B.CategoryCode6 = " + CustomerData.categoryCode6
                    + " OR B.CategoryCode6 IS NULL)  AND (B.CategoryCode7 = " + CustomerData.categoryCode7
                    + " OR B.CategoryCode7 IS NULL)  AND (B.CategoryCode8 = " + CustomerData.categoryCode8
                    + " OR B.CategoryCode8 IS NULL)  AND (B.CategoryCode9 = " + CustomerData.categoryCode9
                    + " OR B.CategoryCode9 IS NULL)  AND A.AllowQPS <> 2 AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = "
                    + CustomerData.customerId + ") OR B.SegmentID IS NULL OR B.SegmentID = 0)  AND D.ItemCode IN ( " + itemCodes + " ) ";
            // The same mapping filters with the hierarchy and category product match. The ORDER BY
            // applies to the whole union, sorting by item code regardless of case and then by
            // DisableGiftIcon.
            String fullQuery = (mappingQuery != null && !mappingQuery.equals("")
                    ? mappingQuery.concat(" UNION ")
                    + "SELECT D.ItemNumber, D.ItemCode AS ItemCode, A.PromotionPlanNumber, COALESCE(A.InclusiveOfTax,-1) AS  InclusiveOfTax,A.PromotionCode, A.PromotionDescription, A.PromotionTypeCode,A.PromotionQuotaCode AS PromotionQuotaCode,A.AllowPromotionQuota, CASE A.PromotionTypeCode WHEN 1 THEN 'Amount off line item' WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice' WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item' WHEN 9 THEN 'Scratch Card Promotion'  END AS PromotionType, A.RangeBasis, CASE A.RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification, A.QualificationGroup, A.AssignmentGroup, A.PerformCriteriaKey, A.AmountBasis, A.PromotionIndicator, A.ExclusionOption, B.ActiveIndicator, B.SequenceNumber, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota, Q.PromotionAchieved AS PromotionAchieved, A.DisableGiftIcon AS DisableGiftIcon, A.PromotionMechanics AS PromotionMechanics, A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota, A.DisplayType AS DisplayType , COALESCE(A.ApplyOnBasket,0) AS ApplyOnBasket, D.HierarchyCode AS  ProductHierarchyCode, D.CategoryCode1 AS CategoryCode1, D.CategoryCode2 AS CategoryCode2, D.CategoryCode3 AS CategoryCode3, D.CategoryCode4 AS CategoryCode4, D.CategoryCode5 AS CategoryCode5, D.CategoryCode6 AS CategoryCode6, D.CategoryCode7 AS CategoryCode7, D.CategoryCode8 AS CategoryCode8, D.CategoryCode9 AS CategoryCode9, D.CategoryCode10 AS CategoryCode10  FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber INNER JOIN RtProduct AS D ON   ((C.ItemNumber IS NULL OR C.ItemNumber = 0) AND (C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) OR C.ProductCategoryNumber = D.CategoryCode1  OR C.ProductCategoryNumber = D.CategoryCode2 OR C.ProductCategoryNumber = D.CategoryCode3 OR C.ProductCategoryNumber = D.CategoryCode4 OR C.ProductCategoryNumber = D.CategoryCode5  OR C.ProductCategoryNumber = D.CategoryCode6 OR C.ProductCategoryNumber = D.CategoryCode7 OR C.ProductCategoryNumber = D.CategoryCode8 OR C.ProductCategoryNumber = D.CategoryCode9) AND D.IsBUOM = 1) LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> ''))  WHERE strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', 'now') AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', "
                    + endDate + ") AND (B.CustomerID = " + CustomerData.customerId
                    + " OR B.CustomerID IS NULL)  AND (B.CustomerHierarchyCode LIKE SUBSTR(" + AppUtils.checkForNullStrings(CustomerData.hierarchyCode)
                    + ", 1, length(B.CustomerHierarchyCode)) OR B.CustomerHierarchyCode IS NULL) AND (B.CategoryCode1 = "
                    + CustomerData.categoryCode1 + " OR B.CategoryCode1 IS NULL)  AND (B.CategoryCode2 = " + CustomerData.categoryCode2
                    + " OR B.CategoryCode2 IS NULL)  AND (B.CategoryCode3 = " + CustomerData.categoryCode3
                    + " OR B.CategoryCode3 IS NULL)  AND (B.CategoryCode4 = " + CustomerData.categoryCode4
                    + " OR B.CategoryCode4 IS NULL)  AND (B.CategoryCode5 = " + CustomerData.categoryCode5
                    + " OR B.CategoryCode5 IS NULL)  AND (B.CategoryCode6 = " + CustomerData.categoryCode6
                    + " OR B.CategoryCode6 IS NULL)  AND (B.CategoryCode7 = " + CustomerData.categoryCode7
                    + " OR B.CategoryCode7 IS NULL)  AND (B.CategoryCode8 = " + CustomerData.categoryCode8
                    + " OR B.CategoryCode8 IS NULL)  AND (B.CategoryCode9 = " + CustomerData.categoryCode9
                    + " OR B.CategoryCode9 IS NULL)  AND A.AllowQPS <> 2 AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = "
                    + CustomerData.customerId + ") OR B.SegmentID IS NULL OR B.SegmentID = 0)  AND D.ItemCode IN ( " + itemCodes + " ) " : mappingQuery)
                    + " ORDER BY ItemCode COLLATE NOCASE, DisableGiftIcon";
            if (!fullQuery.equals("")) {
                cursor = app.database.runQuery(fullQuery);
            }
        } catch (Exception e) {
            AppHelper.logException("getItemWisePromotionList", e, getClass().getSimpleName());
        }
        return cursor;
    }

    /**
     * Sets defaultUomQty from the line quantity, loading the item's unit list first if the line
     * has none. With uomFactor 1 the quantity is converted into AppHelper.defaultUom by numerator
     * over denominator, e.g. 3 at 12/1 gives 36. Otherwise the line's own unit is found and the
     * quantity divided by baseQty, e.g. 12 / 6 = 2. If no unit matches, defaultUomQty keeps its
     * value.
     */
    public static void setDefaultUomQty(Context context, OrderLine2 orderLine) {
        try {
            if (orderLine.uomList == null || orderLine.uomList.size() == 0)
                orderLine.uomList = AppHelper.getAllBuomByItem(context, orderLine.itemCode);

            // Still no units after loading, so defaultUomQty is left as it was.
            if (orderLine.uomList == null || orderLine.uomList.size() < 1)
                return;
            for (int i = 0; i < orderLine.uomList.size(); i++) {
                UnitOfMeasure uom = (UnitOfMeasure) orderLine.uomList.get(i);
                if (AppSettings.uomFactor == 1) {
                    if (uom.uomCode.equalsIgnoreCase(AppHelper.defaultUom.toUpperCase()))
                        orderLine.defaultUomQty = (orderLine.quantity * uom.numerator) / uom.denominator;
                } else if (uom.uomCode.equalsIgnoreCase(orderLine.uomCodeText))
                    orderLine.defaultUomQty = orderLine.quantity / orderLine.baseQty;
            }
        } catch (Exception exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getDefaultUOMQty", exception);
        }
    }

    /**
     * Spreads couponAmount over eligible sale lines by their value and adds one coupon record per
     * line to headerPromos. The coupon is first limited to sales net of the condition discount.
     * With keepHeaderDiscount 1 it is cut to that amount, otherwise it is dropped along with its
     * code: a net of 80 against a coupon of 100 gives a coupon of 80, or none. It uses the static
     * app for the label, so a Context-built instance must exist.
     */
    public static void distributeCoupon() {
        double amountNetOfPromotions = lineDiscountTotal - conditionDiscount;

        if (amountNetOfPromotions < couponAmount) {
            if (AppSettings.keepHeaderDiscount == 1)
                couponAmount = amountNetOfPromotions;
            else {
                couponAmount = 0;
                couponCode = "";
                return;
            }
        }

        ArrayList<OrderLine2> validLines = new ArrayList<>();
        double totalAmountUnits = 0.0;
        for (OrderLine2 line : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
            // Eligible lines have positive quantity, are not excluded and do not have promoFlag
            // "1". The same list serves both passes, so the shares add up to the whole coupon
            // before per-unit rounding.
            if (line.quantity <= 0 || line.excluded != 0 || line.promoFlag.equals("1"))
                continue;
            validLines.add(line);

            // A line's value is its price, less its discounts when deductAdjustments is 1, passed
            // through FormHelpers.scaleAndOffset with the tax percent when taxCalcMode is
            // non-zero. The second loop must value lines the same way.
            double lineAmount = line.price;
            if (AppSettings.deductAdjustments == 1) {
                lineAmount -= line.discountAmount;
                lineAmount -= line.promoDiscount;
                lineAmount -= line.promotionDiscount;
            }
            if (AppSettings.taxCalcMode != 0)
                lineAmount = FormHelpers.scaleAndOffset(lineAmount, line.taxPercent, 100, lineAmount);

            totalAmountUnits += line.quantity * lineAmount;
        }

        for (OrderLine2 line : validLines) {
            double extendedAmount = line.price;
            if (AppSettings.deductAdjustments == 1) {
                extendedAmount -= line.discountAmount;
                extendedAmount -= line.promoDiscount;
                extendedAmount -= line.promotionDiscount;
            }
            if (AppSettings.taxCalcMode != 0)
                extendedAmount = FormHelpers.scaleAndOffset(extendedAmount, line.taxPercent, 100, extendedAmount);

            // Example: eligible values 60 and 40 with a coupon of 20 give shares 12 and 8, and
            // with quantity 3 the first line gets 4 per unit. If every eligible line is worth 0
            // the ratio is 0/0, which is NaN in double arithmetic.
            double lineRatio = (extendedAmount * line.quantity) / totalAmountUnits;
            double discountPerUnit = AppUtils.roundDecimal((couponAmount * lineRatio) / line.quantity, 5);
            // The net figure goes into discountAmount, and the per-unit gross figure goes into
            // promoPerUnit and taxAmount. The tax is removed whatever taxCalcMode is.
            double netDiscount = discountPerUnit / (1 + line.taxPercent / 100);
            // With tax at 10 percent, 4 per unit becomes 4 / 1.1 = 3.63636 in discountAmount,
            // while promoPerUnit and the record's taxAmount keep 4.
            line.discountAmount += netDiscount;
            line.promoPerUnit += discountPerUnit;
            // The line net is recomputed at once, but lineDiscountTotal only follows when
            // calcLineTotals runs, which setHeaderProperties does right after.
            computeLineNet(line);
            DocumentState promo = new DocumentState();
            promo.qty = line.lineId;
            // id holds the line's price type parsed as an integer; a non-numeric price type throws
            // NumberFormatException, which reaches the caller.
            promo.id = Integer.valueOf(line.getPriceType());
            promo.routeNo = 5;
            promo.volume = line.quantity;
            promo.weight = netDiscount;
            promo.netAmount = netDiscount;
            promo.pageNo = 0;
            // A non-empty orderNo marks the record as a coupon, so getConditionDiscount and the
            // stored-total path of setHeaderProperties skip it.
            promo.orderNo = couponCode;
            promo.itemName = app.getString(R.string.LblTXT_CouponCode) + couponCode;
            promo.margin = netDiscount;
            promo.unitCode = line.itemCode + " - " + line.itemDescription;
            promo.unitPrice = promo.volume = line.quantity;
            promo.uomInfo = line.displayUom;
            promo.lineNumber = line.priceList;
            promo.groupId = 2;
            promo.status = line.stockType;
            promo.grossAmount = line.taxPercent;
            promo.taxAmount = discountPerUnit;
            promo.sequence = line.lineSeq;
            headerPromos.add(promo);
        }
    }

    /**
     * Spreads one header promotion amount (promotionData.weight) over the lines. groupId 2 fills
     * lines one by one in sorted order; groupId 1 shares by quantity; groupId 0 shares by value.
     * With cashMode 2, each share goes into discountAmount and a line record is added to
     * pendingPromos. Otherwise it only accumulates in promoDiscount.
     */
    public static void distributeHeaderPromo(ArrayList lines, DocumentState promotionData, int cashMode, int adjusMode, boolean returnItem) {

        try {
            // Only routeNo 5 or 6 with a positive amount is spread, and nothing is spread when
            // cashMode is 0. routeNo 8 records that getConditionDiscount passes in return here
            // unchanged and stay at mode 0.
            if (promotionData.routeNo != 5 && promotionData.routeNo != 6 || !(promotionData.weight > 0) || cashMode == 0)
                return;
            ArrayList<String> itemCodes = new ArrayList<>();
            ArrayList<OrderLine2> filteredLines = new ArrayList<>();
            // With sortOrder 0, only lines whose item code is among those returned by
            // PromotionUtils.getProductGroupPmaDetails for the record's warehouseId take part; an
            // empty result lets every line take part.
            if (promotionData.sortOrder == 0) {
                Cursor cursor = PromotionUtils.getProductGroupPmaDetails(promotionData.warehouseId, context);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int index2 = cursor.getColumnIndex("ItemCode");
                        itemCodes.add(cursor.getString(index2));

                    } while (cursor.moveToNext());
                }
                if (cursor != null)
                    cursor.close();
            }

            int taxMode = AppSettings.taxCalcMode;

            double grossTotal = 0, grossUnits = 0;
            // First pass: value each non-excluded line and total the value and quantity over the
            // lines that take part. The price is chosen by price type, discounts are deducted when
            // adjusMode is 1, and the value is tax-converted unless taxMode is 0, the item is a
            // return or routeNo is 6.
            for (Object orbj : lines) {

                OrderLine2 line = (OrderLine2) orbj;
                if (line.excluded != 0)
                    continue;

                double lineAmount = line.price;
                if (line.getPriceType().equals(String.valueOf(2)))
                    lineAmount = line.altPrice2;
                else if (line.getPriceType().equals(String.valueOf(3)))
                    lineAmount = line.altPrice3;
                boolean adjusted = false;

                if (adjusMode == 1) {
                    adjusted = true;
                    lineAmount = lineAmount - line.discountAmount - line.promoDiscount - line.promotionDiscount;
                }
                if (taxMode != 0 && !returnItem && promotionData.routeNo != 6)
                    lineAmount = TaxCalculator2.getInstance(context).getTaxAmountForPrice(line, lineAmount, adjusted);
                if (itemCodes.size() > 0) {
                    if (itemCodes.contains(line.itemCode)) {
                        grossTotal += (lineAmount * line.quantity);
                        grossUnits += (line.quantity);
                        filteredLines.add(line);
                    }
                } else {
                    filteredLines.add(line);
                    grossTotal += (lineAmount * line.quantity);
                    grossUnits += (line.quantity);
                }
            }

            if (promotionData.groupId == 2) {
                // groupId 2 first sorts the lines with the comparator h_2(1), so that order
                // decides which lines the amount reaches before it runs out.
                Collections.sort(filteredLines, new h_2(1));
            }

            // totalAmount keeps the full amount and is copied onto every per-line record, while
            // openAmount is spent down in the fill mode.
            double openAmount = promotionData.weight;
            promotionData.totalAmount = openAmount;

            // Second pass: values each line exactly as the first pass did, then gives it a
            // per-unit share.
            for (OrderLine2 line : filteredLines) {
                double lineValue = line.price;
                if (line.getPriceType().equals(String.valueOf(2)))
                    lineValue = line.altPrice2;
                else if (line.getPriceType().equals(String.valueOf(3)))
                    lineValue = line.altPrice3;
                boolean adjustable = false;
                if (adjusMode == 1) {
                    adjustable = true;
                    lineValue = lineValue - line.discountAmount - line.promoDiscount - line.promotionDiscount;
                }
                if (taxMode != 0 && !returnItem && promotionData.routeNo != 6)
                    lineValue = TaxCalculator2.getInstance(context).getTaxAmountForPrice(line, lineValue, adjustable);

                double unitValue;
                if (promotionData.groupId == 2) {
                    // allocate the open amount line by line until it is used up
                    double lineVal = lineValue * line.quantity;
                    // With taxMode 1 the share becomes a net per-unit figure: through
                    // getDisplayTax for tax-inclusive lines, otherwise by dividing by 1 plus the
                    // tax rate, e.g. 40 / 1.1 / 2 = 18.18 per unit.
                    if (taxMode == 1 && !returnItem && promotionData.routeNo != 6) {
                        if (!(openAmount >= lineVal)) {
                            if (line.inclusiveOfTax)
                                unitValue = TaxCalculator2.getInstance(context).getDisplayTax(line, openAmount, true);
                            else
                                unitValue = openAmount / (1 + (line.taxPercent / 100)) / line.quantity;
                            openAmount = 0;
                        } else {
                            openAmount -= lineVal;
                            if (line.inclusiveOfTax)
                                unitValue = TaxCalculator2.getInstance(context).getDisplayTax(line, lineVal, true);
                            else
                                unitValue = lineVal / (1 + (line.taxPercent / 100)) / line.quantity;
                        }
                    } else {
                        if (!(openAmount >= lineVal)) {
                            unitValue = openAmount / line.quantity;
                            openAmount = 0;
                        } else {
                            openAmount -= lineVal;
                            unitValue = lineVal / line.quantity;
                        }
                    }
                    // Only cashMode 2 with a positive share writes discountAmount and creates a line
                    // record. Otherwise the share goes to promoDiscount, the line net is not
                    // recomputed, and the header record's mode is not set.
                    if (cashMode == 2 && unitValue > 0) {
                        lineValue = AppUtils.roundDecimal(line.discountAmount + unitValue, 5);
                        line.discountAmount = lineValue;
                        lineValue = FormHelpers.scaleAndOffset(lineValue, line.taxPercent, 100, lineValue);
                        line.promoPerUnit = lineValue;
                    } else {
                        line.promoDiscount = line.promoDiscount + unitValue;
                        continue;
                    }
                } else {
                    // Proportional mode: groupId 1 shares by quantity and groupId 0 by value, and
                    // any other groupId gives a share of 0. Example: 30 over quantities 1 and 2
                    // gives 10 and 20, that is 10 per unit on each line.
                    double promoOpenValue = openAmount;
                    double per = 0.0;
                    if (promotionData.groupId == 1)
                        per = line.quantity / grossUnits;
                    else if (promotionData.groupId == 0)
                        per = (lineValue * line.quantity) / grossTotal;

                    // With taxMode 1 the whole amount is converted before the line's share is
                    // taken.
                    if (taxMode == 1 && !returnItem && promotionData.routeNo != 6) {
                        if (line.inclusiveOfTax)
                            promoOpenValue = TaxCalculator2.getInstance(context).getDisplayTax(line, promoOpenValue, true);
                        else
                            promoOpenValue = promoOpenValue / (1 + (line.taxPercent / 100));
                    }

                    unitValue = (promoOpenValue * per) / line.quantity;
                    // Keeps the routeNo of the last header promotion spread onto the line, set
                    // even when the share then goes only to promoDiscount.
                    line.appliedPromoType = promotionData.routeNo;
                    // promoPercent accumulates the share as a percent of price, across every
                    // header promotion applied to the line.
                    line.promoPercent += (unitValue / line.price) * 100;

                    // As in the fill mode, only cashMode 2 with a positive share writes
                    // discountAmount. promoPerUnit then gets the tax-scaled figure, through
                    // getDisplayTax for tax-inclusive lines.
                    if (cashMode == 2 && unitValue > 0) {
                        lineValue = AppUtils.roundDecimal(line.discountAmount + unitValue, 5);
                        line.discountAmount = lineValue;
                        if (line.inclusiveOfTax)
                            lineValue = TaxCalculator2.getInstance(context).getDisplayTax(line, line.discountAmount, false);
                        else
                            lineValue = FormHelpers.scaleAndOffset(lineValue, line.taxPercent, 100, lineValue);
                        line.promoPerUnit = lineValue;
                    } else {
                        line.promoDiscount = line.promoDiscount + unitValue;
                        continue;
                    }
                }

                // With taxMode 2 and routeNo 6, discountAmount is overwritten with the tax-scaled
                // figure held in promoPerUnit.
                if (taxMode == 2 && promotionData.routeNo == 6)
                    line.discountAmount = line.promoPerUnit;

                // Marks the header record as spread at line level; removeHeaderPromos later drops
                // it and takes its weight out of conditionDiscount.
                promotionData.mode = 1;

                // promoShare adds up the per-unit shares from every promotion spread onto the
                // line.
                line.promoShare += unitValue;
                // Refreshes netValue so that calcLineTotals picks up the new discountAmount.
                computeLineNet(line);

                // The per-line record goes to pendingPromos rather than headerPromos, which the
                // caller may be iterating.
                addLinePromo(line, promotionData, unitValue);
            }
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "distributeHeaderPromosToItemLevel", ex);
        }
    }

    /**
     * Builds a per-line copy of a spread header promotion and queues it in pendingPromos. The
     * promotion's identity fields come from itemData, and the quantity, unit, price list and tax
     * percent come from the line. weight is this promotion's per-unit share, while netAmount is
     * the line's whole discountAmount after the update. mode 2 keeps the record when
     * removeHeaderPromos drops mode 1 records.
     */
    public static void addLinePromo(OrderLine2 orderLine, DocumentState itemData, double unitValue) {
        DocumentState itemPromotion = new DocumentState();
        itemPromotion.id = itemData.id;
        itemPromotion.qty = orderLine.lineId;
        if (!app.promoAllowed || InvoiceSalesV2.hasChanges || (AppSettings2.routeCapacity == 1 && RouteControlRepository.routeType != 6 && AppSettings2.routeLimitFlag == 1))
            itemPromotion.sequence = 0;
        else
            itemPromotion.sequence = orderLine.lineSeq;
        itemPromotion.description = orderLine.itemCode;
        itemPromotion.routeNo = itemData.routeNo;
        itemPromotion.weight = unitValue;
        itemPromotion.netAmount = orderLine.discountAmount;
        itemPromotion.volume = orderLine.quantity;
        itemPromotion.warehouseId = itemData.warehouseId;
        itemPromotion.customerCode = itemData.customerCode;
        itemPromotion.pageNo = 0;
        itemPromotion.customerName = itemData.customerName;
        itemPromotion.itemCode = itemData.itemCode;
        itemPromotion.itemName = itemData.itemName;
        itemPromotion.unitCode = itemData.unitCode + " - " + orderLine.itemDescription;
        itemPromotion.serial = itemData.serial;
        itemPromotion.unitPrice = orderLine.quantity;
        itemPromotion.quantityUnit = itemData.quantityUnit;
        itemPromotion.uomInfo = orderLine.displayUom;
        itemPromotion.count = itemData.count;
        itemPromotion.lineNumber = orderLine.priceList;
        itemPromotion.groupId = itemData.groupId;
        itemPromotion.remark = itemData.remark;
        itemPromotion.mode = 2;
        itemPromotion.status = orderLine.stockType;
        itemPromotion.grossAmount = orderLine.taxPercent;
        // taxAmount is the share converted by getDisplayTax with its flag false, the same call
        // distributeHeaderPromo uses for promoPerUnit on tax-inclusive lines.
        itemPromotion.taxAmount = TaxCalculator2.getInstance(context).getDisplayTax(orderLine, unitValue, false);
        itemPromotion.totalAmount = itemData.totalAmount;
        itemPromotion.lineCount = itemData.lineCount;
        itemPromotion.sortOrder = itemData.sortOrder;
        itemPromotion.sequence = orderLine.lineSeq;
        pendingPromos.add(itemPromotion);
    }

    /**
     * Rebuilds appliedLines and the line totals from the sale list and the return and damage list.
     * It stamps each counted line's lineType (1 sale, 2 return, 3 damage) for calcPayableTotal. It
     * also sets ReturnsDamages.damagesEdited when a return or damage line's quantity differs from
     * originalQty; the flag is set but never cleared here.
     */
    public static void calcLineTotals() {

        netQty = 0.0;
        totalUnits = 0.0;
        lineDiscountTotal = 0.0;
        returnLineDiscount = 0.0;
        otherLineDiscount = 0.0;
        lineCount = 0;
        double exhangeQty = 0.0, dmgQty = 0.0, saleQty = 0.0, saleUnits = 0.0;
        int exchCount = 0, dmgCnt = 0, saleCnt = 0;
        appliedLines.clear();

        // Sales
        for (OrderLine2 line : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
            // Skips lines with quantity 0 or less, and excluded lines unless includeAllLines is 1.
            if (line.quantity <= 0.0 || (AppSettings.includeAllLines != 1 && line.excluded != 0))
                continue;
            // Overwritten for each counted sale line, so productNameForQr ends as the description
            // of the last one.
            InvoiceTransaction.productNameForQr = line.itemDescription;
            saleCnt++;
            saleQty += line.quantity;
            saleUnits += line.lineUnits;
            // With roundLinePrice 1 each net is rounded before summing, so the total matches the
            // sum of the rounded line figures.
            if (AppSettings.roundLinePrice == 1)
                lineDiscountTotal += AppUtils.roundDecimal(line.netValue, AmountFormat.decimalPlaces);
            else
                lineDiscountTotal += line.netValue;
            line.lineType = 1;
            appliedLines.add(line);
        }

        // Returns and damages
        for (OrderLine2 line : (ArrayList<OrderLine2>) ReturnsDamages.allItems) {
            // Same filter as for sales, written in negated form.
            if (line.quantity <= 0 || (AppSettings.includeAllLines == 1 || line.excluded == 0) == false)
                continue;

            // pricingMode 3 counts every line as a return and does not check for edited
            // quantities.
            if (AppSettings.pricingMode == 3) {
                exchCount++;
                exhangeQty += line.quantity;
                if (AppSettings.roundLinePrice == 1)
                    returnLineDiscount += AppUtils.roundDecimal(line.netAmount, AmountFormat.decimalPlaces);
                else
                    returnLineDiscount += line.netAmount;
                line.lineType = 2;
            } else if (line.getPriceType().equals(String.valueOf(2))) {
                exchCount++;
                exhangeQty += line.quantity;
                if (AppSettings.roundLinePrice == 1)
                    returnLineDiscount += AppUtils.roundDecimal(line.netAmount, AmountFormat.decimalPlaces);
                else
                    returnLineDiscount += line.netAmount;
                if (line.quantity != line.originalQty)
                    ReturnsDamages.damagesEdited = true;
                line.lineType = 2;
            } else if (line.getPriceType().equals(String.valueOf(3))) {
                dmgCnt++;
                dmgQty += line.quantity;
                if (AppSettings.roundLinePrice == 1)
                    otherLineDiscount += AppUtils.roundDecimal(line.netAmount, AmountFormat.decimalPlaces);
                else
                    otherLineDiscount += line.netAmount;
                line.lineType = 3;
                if (line.quantity != line.originalQty)
                    ReturnsDamages.damagesEdited = true;
            }

            // Lines of any other price type are still added to appliedLines, keeping whatever
            // lineType they had.
            appliedLines.add(line);
        }

        // Example: 5 sale lines, 1 return and 1 damage with total quantities 20, 2 and 1 give
        // lineCount 3 and netQty 17; totalUnits counts sale lines only.
        lineCount = saleCnt - exchCount - dmgCnt;
        netQty = saleQty - exhangeQty - dmgQty;
        totalUnits = saleUnits;

    }

    /**
     * netValue = (price + surcharge - discountAmount + additionalCharge - promotionDiscount)
     * * orderQuantity, floored at 0. Example: 10 + 1 - 2 + 0.5 - 1 = 8.5, times quantity 3 gives
     * 25.5. promoDiscount does not enter here.
     */
    public static void computeLineNet(OrderLine2 line) {
        double extended = line.price;
        // Lines whose price type is not 1 use altPrice2 under pricingMode 3. Otherwise type 2 uses
        // altPrice2 and type 3 uses altPrice3, and any other type keeps price.
        if (!line.getPriceType().equals(String.valueOf(1))) {
            if (AppSettings.pricingMode == 3)
                extended = line.altPrice2;
            else {
                if (line.getPriceType().equals(String.valueOf(2)))
                    extended = line.altPrice2;
                else if (line.getPriceType().equals(String.valueOf(3)))
                    extended = line.altPrice3;
            }
        }

        extended += line.surcharge;
        extended -= line.discountAmount;
        extended += line.additionalCharge;
        extended -= line.promotionDiscount;
        // Multiplies by orderQuantity, not by the quantity field that the totals and the promotion
        // code use.
        extended = extended * line.orderQuantity;

        double roundedValue = extended;

        if (AppSettings.roundLinePrice == 1)
            roundedValue = AppUtils.roundDecimal(extended, AmountFormat.decimalPlaces);

        // A negative result, e.g. discounts above the price, is stored as 0.
        if (roundedValue < 0)
            roundedValue = 0;

        // netValue and netAmount end equal, which lets calcPayableTotal read either one.
        line.netValue = line.netAmount = roundedValue;
    }

    /**
     * Takes the non-coupon header records whose itemCode matches promotionCode (case-insensitive,
     * with null treated as empty), turns them into amounts, spreads each over appliedLines, and
     * returns sale discount minus return and damage discount. routeNo 5 and 8 records at mode 0
     * are fixed amounts taken as they are. routeNo 6 holds a percentage of a qualifying amount,
     * and the resulting amount is written back into the record's weight. An exception is logged
     * and returns 0, losing partial sums.
     */
    public final double getConditionDiscount(String promotionCode, double blockAmount, boolean returnItem) {

        double totalValue = 0.0;
        double saleValue = 0.0;
        double returnValue = 0.0;
        // blockAmount is the discount from codes applied earlier, with the markup collected so far
        // taken off: 10.5 with 0.5 of markup gives 10.
        double blockValue = blockAmount - accumulatedDiscount;

        try {
            outerLoop:
            for (DocumentState promo : (ArrayList<DocumentState>) headerPromos) {

                // coupon promotions are not part of the condition discount
                if (!(promo.orderNo == null || promo.orderNo == ""))
                    continue;
                if (promo.itemCode == null)
                    promo.itemCode = "";
                if (promo.itemCode.equalsIgnoreCase(promotionCode))
                    switch (promo.routeNo) {
                        case 5:
                        case 8:
                            if (promo.mode == 0) {

                                if (promo.id == 1) {// sale
                                    saleValue += promo.weight;
                                    // (1 - 100 / (100 + markup)) is the part of a marked-up amount
                                    // that is markup: markup 10 and weight 11 add 11 * (1 -
                                    // 100/110) = 1 to accumulatedDiscount.
                                    if (AppSettings2.markupPercent > 0)
                                        accumulatedDiscount += ((1.0 - 100.0 / (AppSettings2.markupPercent + 100.0)) * promo.weight);
                                }

                                if (promo.id == 2 || promo.id == 3) {// return and damage
                                    returnValue += promo.weight;
                                    if (AppSettings2.markupPercent > 0)
                                        accumulatedDiscount += ((1.0 - 100.0 / (AppSettings2.markupPercent + 100.0)) * promo.weight);
                                }

                                distributeHeaderPromo(appliedLines, promo, AppSettings.distributionLevel, AppSettings.deductAdjustments, returnItem);
                                // routeNo 5 and 8 records at mode 0 stop here. With any other mode
                                // they fall into default and on to the check below, which lets
                                // only routeNo 6 pass.
                                continue outerLoop;
                            }
                        default:
                            break;
                    }

                // Only matching routeNo 6 records go past this point; all other records are
                // skipped.
                if (!(promo.itemCode.equalsIgnoreCase(promotionCode) == false || promo.routeNo != 6))
                    ;
                else
                    continue;

                // Apply the condition percentage
                double exceptionValue = 0;

                // When the record's lineCount is 2, the earlier codes' discount plus this code's
                // sale discount so far is also taken off the qualifying amount, in the branches
                // that subtract exceptionValue.
                if (promo.lineCount == 2)
                    exceptionValue = blockValue + saleValue;

                if (promo.id == 1) {
                    double qualifiedAmount = getVolumeBaseAmount(promo);
                    double promoDiscount = promo.weight;
                    // For a named code the qualifying amount is, in order of preference: the
                    // volume total from getVolumeBaseAmount, less this code's earlier sale
                    // discount unless levelMode equals AppHelper.printMode; at level 0 with
                    // taxCalcMode 2, the list-price amount from getInclusiveNetAmount less
                    // exceptionValue; at level 0 otherwise, the sale total less earlier codes and
                    // this code's sale discount; at other levels, the lines carrying this
                    // promotion from getOnAmountNetBasis, less the same.
                    if (!promotionCode.isEmpty()) {
                        if (qualifiedAmount > 0) {
                            if (levelMode != AppHelper.printMode)
                                qualifiedAmount -= saleValue;
                        } else if (promo.level == 0 && AppSettings.taxCalcMode == 2) {
                            qualifiedAmount = getInclusiveNetAmount(promo);
                            qualifiedAmount -= exceptionValue;
                        } else if (promo.level == 0)
                            qualifiedAmount = lineDiscountTotal - blockValue - saleValue;
                        else
                            qualifiedAmount = getOnAmountNetBasis(promo) - blockValue - saleValue;

                        // weight is a percentage here: a qualifying 90 at 5 gives 90 * 5 / 100 =
                        // 4.5.
                        promoDiscount = (qualifiedAmount * promoDiscount) / 100;
                    } else {

                        // For the empty code the base is not reduced by other discounts. It is the
                        // volume total, or else the list-price amount or sale total at level 0, or
                        // else the promotion's own lines, less only exceptionValue.
                        if (!(qualifiedAmount > 0)) {
                            if (promo.level == 0) {
                                if (AppSettings.taxCalcMode == 2)
                                    qualifiedAmount = getInclusiveNetAmount(promo);
                                else
                                    qualifiedAmount = lineDiscountTotal;
                            } else
                                qualifiedAmount = getOnAmountNetBasis(promo);
                        }

                        qualifiedAmount -= exceptionValue;

                        promoDiscount = (qualifiedAmount * promoDiscount) / 100;
                    }

                    // The first qualified promotion whose depth equals the record's warehouseId is
                    // passed to AppUtils.checkQuotaBudget, and its return value replaces the
                    // amount. The sale branch passes 1 where the return branch passes 2.
                    for (PrintSettings itemPro3 : (ArrayList<PrintSettings>) CustPromotionListV1.qualifiedPromos) {
                        if (itemPro3.depth == promo.warehouseId) {
                            promoDiscount = AppUtils.checkQuotaBudget(context, promo.id, 1, itemPro3.fieldCount, promoDiscount, promo.warehouseId, itemPro3.tag, promo.routeNo, promo.customerName, "", 0.0, promo.itemName, itemPro3.level, "", 0, itemPro3.pageSize, itemPro3.itemCount, 0.0);
                            break;
                        }
                    }

                    // Markup is added on top and remembered: 4.5 with markup 10 becomes 4.95, and
                    // 0.45 goes into accumulatedDiscount.
                    if (AppSettings2.markupPercent > 0) {
                        double markupValue = (AppSettings2.markupPercent * promoDiscount) / 100;
                        promoDiscount += markupValue;
                        accumulatedDiscount += markupValue;
                    }

                    // Writing the amount back into weight lets distributeHeaderPromo and
                    // removeHeaderPromos use it, and saleValue lowers the base for the next record
                    // of the same code.
                    promo.weight = promoDiscount;
                    saleValue += promo.weight;
                }

                if (promo.id == 2 || promo.id == 3) {// Return & Damage
                    // Returns and damages use the volume total, or else the return plus damage
                    // totals less earlier codes and this code's return discount; exceptionValue is
                    // not applied here.
                    double qualifiedAmount = getVolumeBaseAmount(promo);
                    double promoDiscount = promo.weight;
                    if (qualifiedAmount > 0) {
                        if (levelMode != AppHelper.printMode)
                            qualifiedAmount -= returnValue;
                    } else
                        qualifiedAmount = returnLineDiscount + otherLineDiscount - blockValue - returnValue;

                    promoDiscount = (qualifiedAmount * promoDiscount) / 100;
                    for (PrintSettings itemPro3 : (ArrayList<PrintSettings>) CustPromotionListV1.qualifiedPromos) {
                        if (itemPro3.depth == promo.warehouseId) {
                            promoDiscount = AppUtils.checkQuotaBudget(context, promo.id, 2, itemPro3.fieldCount, promoDiscount, promo.warehouseId, itemPro3.tag, promo.routeNo, promo.customerName, "", 0.0, promo.itemName, itemPro3.level, "", 0, itemPro3.pageSize, itemPro3.itemCount, 0.0);
                            break;
                        }
                    }

                    if (AppSettings2.markupPercent > 0) {
                        double markupValue = (AppSettings2.markupPercent * promoDiscount) / 100;
                        promoDiscount += markupValue;
                        accumulatedDiscount += markupValue;
                    }
                    promo.weight = promoDiscount;
                    returnValue += promo.weight;
                }
                // Every routeNo 6 record reaching this point is spread, whatever its id.
                distributeHeaderPromo(appliedLines, promo, AppSettings.distributionLevel, AppSettings.deductAdjustments, returnItem);
            }
            // Example: a sale discount of 12 and a return discount of 2 return 10, which the
            // caller adds to conditionDiscount.
            totalValue = saleValue - returnValue;

        } catch (Exception exception) {
            AppHelper.logException("getConditionDiscount", exception, getClass().getSimpleName());

        }
        return totalValue;
    }

    /**
     * Works only at cashMode 2, where spread amounts are written into line discounts. It moves the
     * queued per-line records into headerPromos, drops every mode 1 header record and rebuilds the
     * line totals from the new line nets. Example: conditionDiscount 15 and a dropped record of 10
     * leave 5. The subtraction happens only while conditionDiscount is above 0, and records with
     * an id other than 1, 2 or 3 are dropped without it.
     */
    public final void removeHeaderPromos(int cashMode) {
        if (cashMode != 2)
            return;

        try {

            headerPromos.addAll(pendingPromos);
            pendingPromos.clear();

            if (headerPromos.size() > 0) {
                Iterator iterator = headerPromos.iterator();
                while (iterator.hasNext()) {
                    DocumentState ans = (DocumentState) iterator.next();
                    if (ans.mode == 1) {

                        if (ans.id == 1) {
                            if (conditionDiscount > 0)
                                conditionDiscount = conditionDiscount - ans.weight;
                        }
                        if (ans.id == 2 || ans.id == 3) {
                            if (conditionDiscount > 0)
                                conditionDiscount = conditionDiscount - ans.weight;
                        }
                        // Deleting through the iterator is what allows removal during the walk;
                        // removing through the list itself would make the next iterator call throw
                        // ConcurrentModificationException.
                        iterator.remove();
                    }
                }
            }

            calcLineTotals();

        } catch (Exception ex) {
            AppHelper.logException("removeHeaderPromotion_AppliedAtLineLevel", ex, getClass().getSimpleName());
        }
    }

    /**
     * For a routeNo 6 record with count 2, returns the sum of (listPrice - promoPerUnit) *
     * quantity. It uses the sale lines for id 1 and the return and damage lines for id 2 or 3,
     * skipping lines of quantity 0 or less and excluded lines. Example: list price 11,
     * promoPerUnit 1 and quantity 3 give 30. Any other record, or any other id, gives 0.
     */
    public final double getInclusiveNetAmount(DocumentState promotionData) {
        double netAmount = 0;
        if (promotionData.routeNo != 6 || promotionData.count != 2)
            return netAmount;

        try {

            switch (promotionData.id) {
                case 1:
                    for (Object orbj : TransactionBase.filterIds) {
                        OrderLine2 line = (OrderLine2) orbj;
                        if (line.quantity <= 0 || line.excluded != 0)
                            continue;
                        netAmount += ((line.listPrice - line.promoPerUnit) * line.quantity);
                    }
                    break;
                case 2:
                case 3:
                    for (Object orbj : ReturnsDamages.allItems) {
                        OrderLine2 line = (OrderLine2) orbj;
                        if (line.quantity <= 0 || line.excluded != 0)
                            continue;
                        netAmount += ((line.listPrice - line.promoPerUnit) * line.quantity);
                    }
                    break;
            }

        } catch (Exception ex) {
            AppHelper.logException("getNetAmtForInclusiveTax", ex, getClass().getSimpleName());
        }
        return netAmount;
    }

    /**
     * For a routeNo 6 record with count 1 and level 1, returns the amount of the lines whose
     * appliedPromoIds contain the record's warehouseId as text. Each line adds (listPrice -
     * promoPerUnit) * quantity under taxCalcMode 2 and netValue otherwise. Sale lines are used for
     * id 1 and return and damage lines for id 2 or 3; any other record gives 0.
     */
    public final double getOnAmountNetBasis(DocumentState promotionData) {
        double netAmount = 0;
        if (promotionData.routeNo != 6 || promotionData.count != 1 || promotionData.level != 1)
            return netAmount;

        try {
            switch (promotionData.id) {
                case 1:
                    for (Object orbj : TransactionBase.filterIds) {
                        OrderLine2 line = (OrderLine2) orbj;
                        if (line.quantity <= 0 || line.excluded != 0 || !line.appliedPromoIds.contains(String.valueOf(promotionData.warehouseId)))
                            continue;

                        if (AppSettings.taxCalcMode == 2)
                            netAmount += ((line.listPrice - line.promoPerUnit) * line.quantity);
                        else
                            netAmount += line.netValue;
                    }
                    break;

                case 2:
                case 3:
                    for (Object orbj : ReturnsDamages.allItems) {
                        OrderLine2 line = (OrderLine2) orbj;
                        if (line.quantity <= 0 || line.excluded != 0 || !line.appliedPromoIds.contains(String.valueOf(promotionData.warehouseId)))
                            continue;

                        if (AppSettings.taxCalcMode == 2)
                            netAmount += ((line.listPrice - line.promoPerUnit) * line.quantity);
                        else
                            netAmount += line.netValue;

                    }
                    break;
            }
        } catch (Exception ex) {
            AppHelper.logException("getNetAmtForOnAmountBasic", ex, getClass().getSimpleName());
        }
        return netAmount;
    }

    /**
     * For a routeNo 6 record with count 1, returns the sum of line volume: over every line of
     * positive quantity that is not excluded at level 0, otherwise only over lines whose
     * appliedPromoIds contain the warehouseId. getConditionDiscount prefers a positive result
     * here, so such promotions take their percentage of volume rather than of amount. Any other
     * record gives 0.
     */
    public final double getVolumeBaseAmount(DocumentState promo) {
        double amount = 0;
        if (promo.routeNo != 6 || promo.count != 1)
            return amount;

        try {
            switch (promo.id) {
                case 1:
                    for (Object orbj : TransactionBase.filterIds) {
                        OrderLine2 line = (OrderLine2) orbj;
                        if (line.quantity <= 0 || line.excluded != 0)
                            continue;

                        if (promo.level == 0) {
                            amount += line.volume;
                        } else if (line.appliedPromoIds.contains(String.valueOf(promo.warehouseId)))
                            amount += line.volume;

                    }
                    break;
                case 2:
                case 3:
                    for (Object orbj : ReturnsDamages.allItems) {
                        OrderLine2 line = (OrderLine2) orbj;
                        if (line.quantity <= 0 || line.excluded != 0)
                            continue;

                        if (promo.level == 0) {
                            amount += line.volume;
                        } else if (line.appliedPromoIds.contains(String.valueOf(promo.warehouseId)))
                            amount += line.volume;

                    }
                    break;
            }
        } catch (Exception ex) {
            AppHelper.logException("volumeDiscountOnAmountBasic", ex, getClass().getSimpleName());
        }
        return amount;
    }

    /**
     * Resets three totals on the application object and refills them from the sale records (id 1)
     * in headerPromos. Each record matched by warehouseId to a qualified promotion adds its amount
     * to discountRate for prefix LP, to taxRate for ONI and to roundingFactor for DT. A record
     * matched by several qualified promotions is added once per match.
     */
    public final void applyPromoTotalsToBasket() {
        try {
            app.discountRate = 0;
            app.taxRate = 0;
            app.roundingFactor = 0;
            double promoAmount = 0;

            for (DocumentState promotionData : (ArrayList<DocumentState>) headerPromos) {

                promoAmount = 0;
                for (PrintSettings promoFields : (ArrayList<PrintSettings>) CustPromotionListV1.qualifiedPromos) {

                    if (promotionData.warehouseId == promoFields.depth && promotionData.id == 1) {
                        double weight = promotionData.weight;
                        // routeNo 1 to 3 weights are multiplied by the record's volume, e.g. 1.5
                        // on 4 gives 6, while routeNo 5, 6 and 8 weights are taken as they are;
                        // any other routeNo adds 0.
                        switch (promotionData.routeNo) {
                            case 1:
                            case 2:
                            case 3:
                                promoAmount = weight * promotionData.volume;
                                promoAmount += 0;
                                // With promoCouponMode 1 the amount is scaled by
                                // FormHelpers.scaleAndOffset, using TaxCalculator.taxPercentage
                                // when useLineTax is 1 and the record's own taxRate otherwise.
                                if (AppSettings.promoCouponMode == 1)
                                    if (AppSettings.useLineTax == 1)
                                        promoAmount = FormHelpers.scaleAndOffset(promoAmount, TaxCalculator.taxPercentage, 100, promoAmount);
                                    else
                                        promoAmount = FormHelpers.scaleAndOffset(promoAmount, promotionData.taxRate, 100, promoAmount);
                                break;

                            case 5:
                            case 8:
                                promoAmount = weight;
                                promoAmount += 0;
                                if (AppSettings.promoCouponMode == 1)
                                    if (AppSettings.useLineTax == 1)
                                        promoAmount = FormHelpers.scaleAndOffset(promoAmount, TaxCalculator.taxPercentage, 100, promoAmount);
                                    else
                                        promoAmount = FormHelpers.scaleAndOffset(promoAmount, promotionData.taxRate, 100, promoAmount);
                                break;

                            case 6:
                                promoAmount = weight;
                                promoAmount += 0;
                                if (AppSettings.promoCouponMode == 1)
                                    if (AppSettings.useLineTax == 1)
                                        promoAmount = FormHelpers.scaleAndOffset(promoAmount, TaxCalculator.taxPercentage, 100, promoAmount);
                                    else
                                        promoAmount = FormHelpers.scaleAndOffset(promoAmount, promotionData.taxRate, 100, promoAmount);
                                break;

                            default:
                                promoAmount = 0;
                                break;
                        }
                        // A prefix other than LP, ONI or DT, or a null prefix, adds nothing.
                        if (promoFields.prefix != null && promoFields.prefix.equalsIgnoreCase("LP"))
                            app.discountRate = app.discountRate + promoAmount;
                        else if (promoFields.prefix != null && promoFields.prefix.equalsIgnoreCase("ONI"))
                            app.taxRate = app.taxRate + promoAmount;
                        else if (promoFields.prefix != null && promoFields.prefix.equalsIgnoreCase("DT"))
                            app.roundingFactor = app.roundingFactor + promoAmount;

                    }
                }
            }
        } catch (Exception exception) {
            AppHelper.logException("setPromotionDiscountInBasket", exception, getClass().getSimpleName());
        }
    }

    // The e-invoice reply of the saved invoice: its QR code, where the QR image is saved and the
    // invoice data as XML.
    public static String qrCode;
    public static String qrSavePath;
    public static String invoiceData;

    /** 1 when the current document exceeds the customer's credit limit. */
    public static int creditLimitExceeded;

    /** Free-good promotion lines (type 4) of the current calculation, not billed yet. */
    public static final ArrayList unbilledLines = new ArrayList();
    /** Tax on the promotions; tax taken off by the promotions; the volume discount of the order. */
    public static double promoTax = 0.0d;
    public static double taxDiscount = 0.0d;
    public static double volumeDiscount = 0.0d;
    /** The PDF of the order document last written. */
    public static String documentPath = "";
    /** Total of the bill discount promotion. */
    public static double billDiscountTotal = 0.0d;
}
