package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import app.model.OrderLine2;
import app.model2.DocumentState;
import app.model2.PrintSettings;
import app.model2.PromoItemRule;
import app.model2.PromotionDetail;
import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustPromotionListV1;

/**
 * The promotion engine of a transaction. Promotions are worked out on the cart lines
 * (TransactionBase.filterIds) from the plans the customer qualifies for (RtPromotionControl with
 * the ranges of RtPromotionAssignment), and each benefit is kept as a DocumentState record in
 * PromotionCalculator2.headerPromos, the list the summary screens total and save to RtPromoDetail.
 * A record holds: id the item transaction type, qty the line id, description the item code,
 * routeNo the promotion type code, weight and netAmount the amount, volume the quantity,
 * warehouseId the plan number, itemCode/itemName the promotion code and name, orderNo a coupon code,
 * and mode 0 for a header record or 2 for a line record.
 */
public class PromotionCalculator {

    /**
     * Free-good entries (ReportLine) whose items the user still has to choose on FreeGoodAdjustment.
     */
    public static final ArrayList allocations = new ArrayList();
    /**
     * The promotions (PrintSettings) applied by the last calculation.
     */
    public static final ArrayList appliedRules = new ArrayList();
    /**
     * One free-good entry (ReportLine) per free-goods promotion of the last calculation.
     */
    public static final ArrayList promotionLines = new ArrayList();
    /**
     * The items (PromoItemRule) that the free-good entries may be given as.
     */
    public static final ArrayList itemRules = new ArrayList();

    public final Context context;
    public final VelmetixPreSalesMain app;

    public PromotionCalculator(Context context) {
        this.context = context;
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    private SQLiteDatabase db() {
        return (SQLiteDatabase) app.database.db;
    }

    /**
     * Drops the header-level promotion state of the transaction: the promotion records and the
     * totals taken from them.
     */
    public final void reset() {
        PromotionCalculator2.headerPromos.clear();
        PromotionCalculator2.pendingPromos.clear();
        PromotionCalculator2.conditionDiscount = 0.0d;
        PromotionCalculator2.couponAmount = 0.0d;
        PromotionCalculator2.couponCode = "";
    }

    /**
     * Undoes every promotion of the transaction: the lines lose their promotion discounts, the
     * free-good lines are removed, and the promotion records and lists are cleared.
     */
    public final void cancelPreviousPromotion() {
        try {
            Iterator iterator = TransactionBase.filterIds.iterator();
            while (iterator.hasNext()) {
                OrderLine2 line = (OrderLine2) iterator.next();
                if (line.freeGoodFlag == 1) {
                    iterator.remove();
                    continue;
                }
                line.promoDiscount = 0.0d;
                line.promoPerUnit = 0;
                line.promoFlag = "0";
            }
            reset();
            allocations.clear();
            appliedRules.clear();
            promotionLines.clear();
            itemRules.clear();
        } catch (Exception e) {
            AppHelper.logException("cancelPreviousPromotion", e, getClass().getSimpleName());
        }
    }

    /**
     * Sum of the quantity (range basis 1) or value (range basis 2) of the cart lines of the item
     * transaction type whose item is in the plan's qualification group. Basis 0 needs no
     * qualification and gives 1.
     */
    private double getQualifyingValue(int planNumber, int rangeBasis, int itemTransactionType) {
        if (rangeBasis == 0)
            return 1.0d;
        HashSet<String> itemCodes = new HashSet<>();
        Cursor cursor = PromotionUtils.getProductGroupPmaDetails(planNumber, context);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    itemCodes.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        double value = 0.0d;
        for (OrderLine2 line : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
            if (line.freeGoodFlag == 1 || line.quantity <= 0 || line.priceType != itemTransactionType || !itemCodes.contains(line.itemCode))
                continue;
            value += rangeBasis == 2 ? line.quantity * line.unitPrice : line.quantity;
        }
        return value;
    }

    /**
     * Splits the given promotions into those the cart qualifies for, which stay in the list, and
     * those it does not, which move to CustPromotionListV1.discardedPromos. A qualifying promotion
     * is marked (jump 1) for the calculation; with selected the promotions are the user's to pick,
     * so a qualifying one is put on the screen's list unmarked instead.
     */
    public final void setQualifiedAndNonQualifiedPromotions(int mode, int itemTransactionType, ArrayList<PrintSettings> promotions, boolean selected) {
        try {
            Iterator<PrintSettings> iterator = promotions.iterator();
            while (iterator.hasNext()) {
                PrintSettings promo = iterator.next();
                if (getQualifyingValue(promo.depth, promo.hoursLimit, itemTransactionType) > 0) {
                    promo.jump = selected ? 0 : 1;
                    if (selected && !CustPromotionListV1.promoList.contains(promo))
                        CustPromotionListV1.promoList.add(promo);
                } else {
                    promo.jump = 0;
                    iterator.remove();
                    CustPromotionListV1.discardedPromos.add(promo);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("setQualifiedAndNonQualifiedPromotions", e, getClass().getSimpleName());
        }
    }

    /**
     * Applies the customer's coupon promotion (ApplyPromotionAsCoupon = 1) for the line's item,
     * when the line quantity falls in one of its ranges: type 1 takes the amount off each unit,
     * type 2 the amount as a percent of the price.
     */
    public final void applyPromoCoupon(OrderLine2 line) {
        Cursor cursor = null;
        try {
            cursor = db().rawQuery("SELECT DISTINCT A.PromotionPlanNumber, A.PromotionCode, A.PromotionDescription, A.PromotionTypeCode, R.PromotionAmount"
                            + " FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber"
                            + " INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber"
                            + " INNER JOIN RtProduct AS D ON (C.ItemNumber = D.ItemNumber OR (C.ProductHierarchyCode IS NOT NULL"
                            + " AND C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1))"
                            + " INNER JOIN RtPromotionAssignment AS R ON R.PromotionPlanNumber = A.PromotionPlanNumber"
                            + " WHERE A.ApplyPromotionAsCoupon = 1 AND A.PromotionTypeCode IN (1, 2) AND B.CustomerKey = ? AND D.ItemCode = ?"
                            + " AND strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', 'now') AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', 'now')"
                            + " AND CAST(R.RangeLow AS REAL) <= ? AND (R.RangeHigh IS NULL OR CAST(R.RangeHigh AS REAL) = 0 OR CAST(R.RangeHigh AS REAL) >= ?)"
                            + " ORDER BY CAST(R.RangeLow AS REAL) DESC LIMIT 1",
                    new String[]{String.valueOf(CustomerData.customerKey), line.itemCode, String.valueOf(line.quantity), String.valueOf(line.quantity)});
            if (cursor == null || !cursor.moveToFirst())
                return;
            int typeCode = cursor.getInt(3);
            double amount = cursor.getDouble(4);
            double perUnit = typeCode == 2 ? line.unitPrice * amount / 100.0d : Math.min(amount, line.unitPrice);
            if (perUnit <= 0)
                return;
            line.promoDiscount += perUnit;
            line.promoFlag = "1";
            PromotionDetail detail = new PromotionDetail();
            detail.planId = cursor.getString(0);
            detail.promoCode = cursor.getString(1);
            detail.promoName = cursor.getString(2);
            insertPromoDetail(line, line.priceType, line.lineId, line.itemCode, line.quantity, perUnit, 1, 0.0d, line.taxPercentage,
                    detail, typeCode, detail.promoCode, perUnit * line.quantity, 0.0d, null, null, null, 0, 0);
        } catch (Exception e) {
            AppHelper.logException("applyPromoCoupon", e, getClass().getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Records one promotion benefit in PromotionCalculator2.headerPromos. A lineKey of 0 makes a
     * header record (mode 0) that the summary distributes; otherwise the record belongs to that
     * line (mode 2). amount is per unit for a line record and the whole amount (or percent) for a
     * header one. The reference arguments and the last two numbers are kept on the record as
     * given.
     */
    public final void insertPromoDetail(OrderLine2 line, int itemTransactionType, int lineKey, String itemCode, double quantity,
                                        double amount, int count, double taxAmount, double taxPercent, PromotionDetail detail,
                                        int promotionTypeCode, String couponCode, double amountWithTax, double focValue,
                                        String walletKey, String indicator, String remark, int serial, int sequence) {
        DocumentState promo = new DocumentState();
        promo.id = itemTransactionType;
        promo.qty = lineKey;
        promo.description = itemCode;
        promo.volume = quantity;
        promo.unitPrice = quantity;
        promo.weight = amount;
        promo.netAmount = amount;
        promo.count = count;
        promo.taxAmount = taxAmount;
        promo.grossAmount = taxPercent;
        promo.routeNo = promotionTypeCode;
        promo.orderNo = couponCode;
        promo.totalAmount = amountWithTax;
        promo.margin = focValue;
        promo.reference = walletKey;
        promo.status = indicator;
        promo.remark = remark;
        promo.serial = serial;
        promo.sequence = sequence;
        promo.mode = lineKey == 0 ? 0 : 2;
        if (detail != null) {
            promo.itemCode = detail.promoCode;
            promo.itemName = detail.promoName;
            promo.customerCode = detail.planId;
            promo.customerName = detail.name;
            promo.level = detail.level;
            promo.warehouseId = AppUtils.toInt(detail.planId);
        }
        if (line != null)
            promo.unitCode = line.itemCode + " - " + line.itemDescription;
        // The same values under the names the summary and free-goods screens read
        promo.itemTransactionType = itemTransactionType;
        promo.promotionType = promotionTypeCode;
        promo.promotionTypeCode = promotionTypeCode;
        promo.lineType = promotionTypeCode;
        promo.quantity = (int) quantity;
        promo.promotionQuantity = quantity;
        promo.amount = amount;
        promo.discountValue = amount;
        promo.promotionAmount = amount;
        promo.appliedCount = count;
        promo.couponCode = couponCode;
        promo.walletTransactionKey = walletKey;
        promo.promotionIndicator = indicator;
        if (detail != null) {
            promo.code = detail.promoCode;
            promo.promotionCode = detail.promoCode;
            promo.promotionDescription = detail.promoName;
        }
        PromotionCalculator2.headerPromos.add(promo);
        // Free goods (type 4) stay unbilled until the order is saved
        if (promotionTypeCode == 4)
            PromotionCalculator2.unbilledLines.add(promo);
    }

    /**
     * Adds the free good of an item rule to the cart as a free line of qty units and records it
     * as a free-goods (type 4) promotion of the plan in settings (depth the plan number, label the
     * promotion code).
     */
    public final void freeGoodsPromotion(int itemType, PromoItemRule rule, double qty, PrintSettings settings) {
        try {
            OrderLine2 line = new OrderLine2();
            line.itemCode = rule.itemCode;
            line.itemNumber = rule.itemNumber;
            line.itemDescription = rule.itemName;
            line.quantity = qty;
            line.priceType = itemType;
            line.freeGoodFlag = 1;
            line.promoFlag = "1";
            int maxLineId = 0;
            for (OrderLine2 other : (ArrayList<OrderLine2>) TransactionBase.filterIds)
                maxLineId = Math.max(maxLineId, other.lineId);
            line.lineId = maxLineId + 1;
            TransactionBase.filterIds.add(line);
            PromotionDetail detail = new PromotionDetail();
            detail.planId = String.valueOf(settings.depth);
            detail.promoCode = settings.label;
            detail.level = settings.level;
            insertPromoDetail(line, itemType, line.lineId, rule.itemCode, qty, 0.0d, 1, 0.0d, 0.0d,
                    detail, 4, "", 0.0d, 0.0d, null, null, null, 0, 0);
        } catch (Exception e) {
            AppHelper.logException("freeGoodsPromotion", e, getClass().getSimpleName());
        }
    }

    /**
     * Works out the qualified promotions (CustPromotionListV1.qualifiedPromos) on the cart. For
     * each plan the range of RtPromotionAssignment that holds the qualifying quantity or value is
     * taken, repeated as often as it fits when RepeatingRange is set. Types 1-3 go on the
     * qualifying lines, 5 and 6 become header records, and 4 and 7 free goods: given at once when
     * the assignment group has one item, else left in allocations for the user. Earlier results
     * stay; callers undo them first with cancelPreviousPromotion. Returns "" or the error that
     * stopped the calculation.
     */
    public final String promotionCalculation(int transactionType, int itemTransactionType) {
        allocations.clear();
        appliedRules.clear();
        promotionLines.clear();
        itemRules.clear();
        try {
            for (PrintSettings promo : CustPromotionListV1.qualifiedPromos) {
                double value = getQualifyingValue(promo.depth, promo.hoursLimit, itemTransactionType);
                if (value <= 0)
                    continue;
                Cursor range = db().rawQuery("SELECT A.PromotionAmount, CAST(A.RangeLow AS REAL), A.RepeatingRange, B.PromotionTypeCode,"
                                + " B.PromotionCode, B.PromotionDescription, B.AssignmentGroup, B.QualificationGroup"
                                + " FROM RtPromotionAssignment AS A INNER JOIN RtPromotionControl AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber"
                                + " WHERE A.PromotionPlanNumber = ? AND CAST(A.RangeLow AS REAL) <= ?"
                                + " AND (A.RangeHigh IS NULL OR CAST(A.RangeHigh AS REAL) = 0 OR CAST(A.RangeHigh AS REAL) >= ?)"
                                + " ORDER BY CAST(A.RangeLow AS REAL) DESC LIMIT 1",
                        new String[]{String.valueOf(promo.depth), String.valueOf(value), String.valueOf(value)});
                try {
                    if (range == null || !range.moveToFirst())
                        continue;
                    double amount = range.getDouble(0);
                    double rangeLow = range.getDouble(1);
                    int times = AppUtils.toInt(range.getString(2)) != 0 && rangeLow > 0 ? (int) Math.floor(value / rangeLow) : 1;
                    int typeCode = range.getInt(3);
                    PromotionDetail detail = new PromotionDetail();
                    detail.planId = String.valueOf(promo.depth);
                    detail.promoCode = range.getString(4);
                    detail.promoName = range.getString(5);
                    detail.level = promo.level;
                    if (typeCode == 4 || typeCode == 7)
                        addFreeGoods(promo, detail, range.getInt(6), amount * times, itemTransactionType);
                    else if (typeCode == 5 || typeCode == 6)
                        insertPromoDetail(null, itemTransactionType, 0, "", 0.0d, typeCode == 5 ? amount * times : amount, 1, 0.0d, 0.0d,
                                detail, typeCode, "", 0.0d, 0.0d, null, null, null, 0, 0);
                    else
                        applyLinePromotion(promo.depth, typeCode, amount, detail, itemTransactionType);
                    appliedRules.add(promo);
                } finally {
                    if (range != null)
                        range.close();
                }
            }
        } catch (Exception e) {
            AppHelper.logException("promotionCalculation", e, getClass().getSimpleName());
            return String.valueOf(e.getMessage());
        }
        return "";
    }

    /**
     * Type 1 takes amount off each unit, type 2 amount percent of the price, and type 3 sets the
     * unit price to amount, on each qualifying line.
     */
    private void applyLinePromotion(int planNumber, int typeCode, double amount, PromotionDetail detail, int itemTransactionType) {
        HashSet<String> itemCodes = new HashSet<>();
        Cursor cursor = PromotionUtils.getProductGroupPmaDetails(planNumber, context);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    itemCodes.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        for (OrderLine2 line : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
            if (line.freeGoodFlag == 1 || line.quantity <= 0 || line.priceType != itemTransactionType || !itemCodes.contains(line.itemCode))
                continue;
            double perUnit = typeCode == 2 ? line.unitPrice * amount / 100.0d : typeCode == 3 ? line.unitPrice - amount : amount;
            perUnit = Math.min(perUnit, line.unitPrice - line.promoDiscount);
            if (perUnit <= 0)
                continue;
            line.promoDiscount += perUnit;
            line.promoFlag = "1";
            insertPromoDetail(line, itemTransactionType, line.lineId, line.itemCode, line.quantity, perUnit, 1, 0.0d, line.taxPercentage,
                    detail, typeCode, "", perUnit * line.quantity, 0.0d, null, null, null, 0, 0);
        }
    }

    /**
     * Free goods of a plan: the items of its assignment group become item rules. With one item
     * the free quantity is given at once; with several the entry waits in allocations for the
     * user to split it on FreeGoodAdjustment.
     */
    private void addFreeGoods(PrintSettings promo, PromotionDetail detail, int assignmentGroup, double freeQty, int itemTransactionType) {
        ArrayList<PromoItemRule> rules = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT DISTINCT D.ItemCode, D.ItemNumber, D.ItemDescription FROM RtProductGroup AS C"
                        + " INNER JOIN RtProduct AS D ON (C.ItemNumber = D.ItemNumber OR (C.ProductHierarchyCode IS NOT NULL"
                        + " AND C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1))"
                        + " WHERE C.GroupNumber = ?",
                new String[]{String.valueOf(assignmentGroup)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PromoItemRule rule = new PromoItemRule();
                    rule.itemCode = cursor.getString(0);
                    rule.itemNumber = cursor.getString(1);
                    rule.itemName = cursor.getString(2);
                    rule.ruleCode = String.valueOf(assignmentGroup);
                    rule.groupId = assignmentGroup;
                    rule.planNumber = promo.depth;
                    rules.add(rule);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (rules.isEmpty() || freeQty <= 0)
            return;
        ReportLine entry = new ReportLine();
        entry.promotionId = promo.depth;
        entry.promotionCode = detail.promoCode;
        entry.promotionDescription = detail.promoName;
        entry.itemType = itemTransactionType;
        entry.freeGoodType = 4;
        entry.ruleCode = String.valueOf(assignmentGroup);
        entry.ruleGroupId = assignmentGroup;
        entry.freeQty = freeQty;
        promotionLines.add(entry);
        itemRules.addAll(rules);
        if (rules.size() == 1) {
            entry.allocatedQty = freeQty;
            freeGoodsPromotion(itemTransactionType, rules.get(0), freeQty, promo);
        } else
            allocations.add(entry);
    }
}
