/*
 * Loads the promotions that apply to the current customer on a worker thread, then tells the
 * screen through its handler. A query is chosen by mode (adding promotions, a route-specific case,
 * edited invoice or damages, or the default). The matching list on the screen is cleared and
 * refilled from the cursor rows, skipping excluded customers and quota-failing promotions. Next it
 * walks the transaction lines to recompute tax, renumber sequences and apply coupons. Finally it
 * sends message 7. The cursor is closed whether or not an exception occurs.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Message;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PromotionCalculator;
import app.data.PromotionQueries;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.TaxCalculator2;
import app.model.OrderLine2;
import app.model2.PrintSettings;
import app.print.DbCommon;
import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;

import java.util.Iterator;

public final class PromotionLoader extends Thread {

    public final CustPromotionList promotionList;
    public final CustPromotionList context;
    /**
     * Passed unchanged to each query, so every branch filters by the same request type.
     */
    public final int requestType;

    public PromotionLoader(CustPromotionList promotionList, CustPromotionList context, int requestType) {
        this.promotionList = promotionList;
        this.context = context;
        this.requestType = requestType;
    }

    @Override
    public void run() {

        Message message;
        Cursor cursor = null;

        try {
            message = Message.obtain();
            PromotionQueries queries = new PromotionQueries(context);
            String promoCodes = queries.getCustPromotionItemList(requestType);

            // Adding mode lists only the promotions whose codes come from
            // getCustPromotionItemList and refills addedPromotions. Every other mode empties the
            // customer's promotion list and refills it.
            if (promotionList.addingPromo) {

                // In adding mode, the rows come only from the codes returned above. Just the
                // addedPromotions list is reset; promotions is left intact so it can be checked
                // for duplicates below.
                cursor = PromotionUtils.getPromotionList(context, promoCodes);
                promotionList.addedPromotions.clear();

            } else if (RouteSettings.getRouteCapacity() == 1 && promotionList.appContext.saleMode &&
                    RouteControlRepository.getRouteType() != 6 && RouteSettings.routeOptionFlag == 1) {

                cursor = queries.getCustPromotionList(requestType);
                promotionList.promotions.clear();

            } else {
                // In sale mode with invoice mode 1, edited invoice or damages data switches the
                // query to promotions already applied to the customer.
                if (promotionList.appContext.saleMode && (InvoiceSalesV2.hasChanges || ReturnsDamages.damagesEdited) &&
                        LocationSettings.invoiceMode == 1) {

                    cursor = queries.getPreAppliedCustPromoList(requestType);
                    promotionList.promotions.clear();

                } else {
                    cursor = queries.getCustPromotionList(requestType);
                    promotionList.promotions.clear();
                }
            }

            // A null or empty cursor skips row parsing only. The lines below are still processed,
            // and the handler is still notified.
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    // Outside sale mode, rows flagged ApplyPromotionAsCoupon = 1 are dropped. In
                    // sale mode, every row is kept.
                    if (promotionList.appContext.saleMode ||
                            (cursor.getInt(cursor.getColumnIndexOrThrow("ApplyPromotionAsCoupon")) != 1)) {

                        // The exclusion column is optional. When it is absent, the empty string
                        // means nobody is excluded.
                        String exclusionCodes = (cursor.getColumnIndex("ExclusionCustomerCodes") != -1) ?
                                cursor.getString(cursor.getColumnIndexOrThrow("ExclusionCustomerCodes")) : "";

                        // Exclusion compares whole comma-separated codes, so "C1" is not
                        // excluded by "C10,C20".
                        if (exclusionCodes == null || exclusionCodes.equals("") || !isCustomerExcluded(exclusionCodes, CustomerData.getCustomerCode())) {

                            PrintSettings promotion = new PrintSettings();

                            cursor.getInt(cursor.getColumnIndexOrThrow("ApplyPromotionAsCoupon"));
                            promotion.depth = cursor.getInt(cursor.getColumnIndexOrThrow("PromotionPlanNumber"));
                            promotion.startPos = cursor.getInt(cursor.getColumnIndexOrThrow("InclusiveOfTax"));
                            promotion.label = cursor.getString(cursor.getColumnIndexOrThrow("PromotionCode"));
                            promotion.tag = cursor.getString(cursor.getColumnIndexOrThrow("PromotionDescription"));
                            promotion.height = cursor.getInt(cursor.getColumnIndexOrThrow("PromotionTypeCode"));
                            promotion.header = cursor.getString(cursor.getColumnIndexOrThrow("PromotionType"));
                            promotion.footer = cursor.getString(cursor.getColumnIndexOrThrow("Qualification"));
                            promotion.flagIndex = cursor.getInt(cursor.getColumnIndexOrThrow("QualificationGroup"));
                            promotion.groupIndex = cursor.getInt(cursor.getColumnIndexOrThrow("AssignmentGroup"));
                            promotion.caption = cursor.getString(cursor.getColumnIndexOrThrow("PerformCriteriaKey"));
                            promotion.hoursLimit = cursor.getInt(cursor.getColumnIndexOrThrow("RangeBasis"));
                            promotion.index = cursor.getInt(cursor.getColumnIndexOrThrow("AmountBasis"));
                            promotion.detail = cursor.getString(cursor.getColumnIndexOrThrow("PromotionIndicator"));
                            promotion.note = cursor.getString(cursor.getColumnIndexOrThrow("ExclusionOption"));
                            promotion.fieldCount = cursor.getInt(cursor.getColumnIndexOrThrow("AllowPromotionQuota"));
                            promotion.pageNum = cursor.getInt(cursor.getColumnIndexOrThrow("ApplyPromoAtRangeLow"));
                            promotion.prefix = cursor.getString(cursor.getColumnIndexOrThrow("ConditionType"));
                            promotion.level = cursor.getInt(cursor.getColumnIndexOrThrow("DisplayType"));
                            promotion.extra = cursor.getString(cursor.getColumnIndexOrThrow("PromotionMechanics"));
                            promotion.mode = cursor.getInt(cursor.getColumnIndexOrThrow("MinimumSKU"));
                            // A null ProRata defaults to "Y"; any other value is copied as is.
                            if (cursor.getString(cursor.getColumnIndexOrThrow("ProRata")) == null) {
                                promotion.flag = "Y";

                            } else {
                                promotion.flag = cursor.getString(cursor.getColumnIndexOrThrow("ProRata"));
                            }

                            promotion.info = cursor.getString(cursor.getColumnIndexOrThrow("PromotionQuotaCode"));
                            promotion.kind = cursor.getInt(cursor.getColumnIndexOrThrow("HasQualifyProducts"));
                            promotion.order = cursor.getInt(cursor.getColumnIndexOrThrow("QPSMode"));

                            promotion.quality = cursor.getInt(cursor.getColumnIndexOrThrow("SlabType"));
                            promotion.scale = cursor.getInt(cursor.getColumnIndexOrThrow("IsConsumerPromotion"));
                            promotion.lineNo = cursor.getInt(cursor.getColumnIndexOrThrow("ProductGroupBasis"));
                            promotion.maxLen = cursor.getInt(cursor.getColumnIndexOrThrow("QualificationMode"));
                            promotion.itemCount = cursor.getInt(cursor.getColumnIndexOrThrow("AllowCapQuota"));
                            promotion.pageSize = cursor.getInt(cursor.getColumnIndexOrThrow("AllowLocationQuota"));
                            promotion.sortKey = cursor.getString(cursor.getColumnIndexOrThrow("ExclusionGroupCode"));
                            promotion.sortOrder = cursor.getInt(cursor.getColumnIndexOrThrow("HeaderLevelAmountBasis"));
                            promotion.total = cursor.getInt(cursor.getColumnIndexOrThrow("MinSKUMode"));
                            promotion.rank = cursor.getInt(cursor.getColumnIndexOrThrow("SlabNumber"));
                            promotion.limitQty = cursor.getInt(cursor.getColumnIndexOrThrow("IsProgressiveSlab"));
                            promotion.focType = cursor.getInt(cursor.getColumnIndexOrThrow("DiscountedFOCType"));
                            promotion.versionNo = cursor.getInt(cursor.getColumnIndexOrThrow("IsPrefundedPromotion"));
                            promotion.tier = cursor.getInt(cursor.getColumnIndexOrThrow("ApplyOnBasket"));

                            // This column is optional. Without it, sign keeps the default value
                            // set by PrintSettings.
                            if (cursor.getColumnIndex("HeaderPromoToLineLevelMode") != -1) {
                                promotion.sign = cursor.getInt(cursor.getColumnIndexOrThrow("HeaderPromoToLineLevelMode"));
                            }

                            // Adding mode takes IsChecked as the initial selection. Only the other
                            // mode reads the quota, achieved amount, end date and active
                            // indicator.
                            if (promotionList.addingPromo) {
                                if (cursor.getString(cursor.getColumnIndexOrThrow("IsChecked")).equals("1")) {
                                    promotion.enabled = true;
                                } else {
                                    promotion.enabled = false;
                                }

                                if (promotionList.promotions != null) {
                                    boolean alreadyListed = false;
                                    int position = 0;
                                    // The duplicate test compares PromotionPlanNumber (stored in
                                    // depth). For example, if plan 12 is already listed, a new row
                                    // for plan 12 is not offered.
                                    while (position < promotionList.promotions.size()) {
                                        if (((PrintSettings) promotionList.promotions.get(position)).getDepth() == promotion.getDepth()) {
                                            alreadyListed = true;
                                            break;
                                        }
                                        position++;
                                    }
                                    // A promotion already in the customer's list is not offered again
                                    if (alreadyListed) {
                                        // Inside a do-while, continue still evaluates moveToNext,
                                        // so the loop moves on to the next row.
                                        continue;
                                    }
                                }

                                // A non-zero AllowPromotionQuota means the promotion is kept only
                                // if the route quota check passes. A zero value means it is added
                                // unconditionally.
                                if (promotion.getFieldCount() != 0) {
                                    if (DbCommon.isValidRoutePromotionQuota(context, promotion.getDepth(), promotion.unitWeight, promotion.volume, promotion.getInfo())) {
                                        promotionList.addedPromotions.add(promotion);
                                    }
                                } else {
                                    promotionList.addedPromotions.add(promotion);
                                }

                            } else {
                                promotion.jump = cursor.getInt(cursor.getColumnIndexOrThrow("ActiveIndicator"));
                                cursor.getInt(cursor.getColumnIndexOrThrow("SequenceNumber"));
                                cursor.getInt(cursor.getColumnIndexOrThrow("TransactionType"));
                                cursor.getInt(cursor.getColumnIndexOrThrow("ItemTransactionType"));
                                promotion.unitWeight = cursor.getDouble(cursor.getColumnIndexOrThrow("PromotionQuota"));
                                promotion.volume = cursor.getDouble(cursor.getColumnIndexOrThrow("PromotionAchieved"));
                                // The end date is reformatted from "yyyy-MM-dd HH:mm:ss" text to
                                // "dd-MM-yyyy" for display.
                                promotion.suffix = AppUtils.convertDateFormat(cursor.getString(cursor.getColumnIndexOrThrow("EndDate")), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");

                                if (promotion.getFieldCount() != 0) {
                                    // The quota check receives the quota and achieved amounts read
                                    // just above, along with the plan number and quota code.
                                    if (DbCommon.isValidRoutePromotionQuota(context, promotion.getDepth(), promotion.unitWeight, promotion.volume, promotion.getInfo())) {
                                        promotionList.promotions.add(promotion);
                                    }
                                } else {
                                    promotionList.promotions.add(promotion);
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }

            PromotionCalculator promotionCalculator = new PromotionCalculator(promotionList);
            // The shared filterIds lines are walked in order. Only lines with item status "1",
            // active flag "1" and a positive quantity are touched.
            Iterator iterator = TransactionBase.filterIds.iterator();
            int lineCount = 1;

            while (iterator.hasNext()) {
                OrderLine2 line = (OrderLine2) iterator.next();
                if ((line.getItemStatus().trim().equals(String.valueOf(1))) && (line.activeFlag.trim().equals("1")) &&
                        (line.getQuantity() > 0)) {

                    if (LocationSettings.getTaxFlag() != 0) {
                        // When the tax flag is set, tax is recomputed from the line amount. The
                        // final false is passed to the tax calculator as given.
                        line.taxAmount = (TaxCalculator2.getInstance(promotionList).getTaxAmountForPrice(line, line.getLineAmount(), false));
                    }
                    // Qualifying lines are renumbered from 1, and skipped lines use no number, so
                    // three qualifying lines become "1", "2" and "3". In sale mode with no invoice
                    // changes, renumbering happens only under the route condition; otherwise the
                    // existing lineSequence is kept.
                    if (!promotionList.appContext.saleMode || InvoiceSalesV2.hasChanges) {
                        line.lineSequence = String.valueOf(lineCount);
                        lineCount += 1;
                    } else if (RouteSettings.getRouteCapacity() == 1 && RouteControlRepository.getRouteType() != 6 &&
                            RouteSettings.routeOptionFlag == 1) {
                        line.lineSequence = String.valueOf(lineCount);
                        lineCount += 1;
                    }
                    // Coupons are tried only in sale mode, and only on lines that have neither a
                    // discount nor a free value.
                    if (promotionList.appContext.saleMode && line.getDiscountValue() == 0 && AppUtils.toDouble(line.getFreeValue()) == 0) {
                        promotionCalculator.applyPromoCoupon(line);
                    }
                }
            }

            // Code 7 is sent only after both the list and the lines are done. If an exception
            // occurs, nothing is sent.
            message.what = 7;
            promotionList.messageHandler.sendMessage(message);
        } catch (Exception e) {
            // Any failure is logged under the operation name and this class's name, and the thread
            // ends without notifying the screen.
            AppHelper.logException("loadCustomerPromotionList", e, PromotionLoader.class.getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Splits the list on commas, trims each entry and requires an exact match with the customer
     * code. "C10, C20" excludes "C20", and a null customer code is never excluded.
     */
    private static boolean isCustomerExcluded(String exclusionList, String customerCode) {
        for (String entry : exclusionList.split(",")) {
            if (entry.trim().equals(customerCode))
                return true;
        }
        return false;
    }
}
