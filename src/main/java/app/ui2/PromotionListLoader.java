/*
 * Background thread that loads the customer's promotions into the shared static lists on the
 * promotion list screen, then posts message 7 to that screen's handler. The query used, and which
 * lists are cleared, depend on whether the screen is adding promotions and on retail and route
 * settings. Each cursor row is copied into a PrintSettings holder, filtered by coupon flag,
 * customer exclusion and route quota, and sorted into the qualified, selected or pending list.
 * When no rows are found in normal mode, the matching cart lines are instead renumbered, taxed and
 * offered promotion coupons.
 */
package app.ui2;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.forms.CustPromotionListV1;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PromotionCalculator;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.TaxCalculator2;
import app.model.OrderLine2;
import app.model2.PrintSettings;
import app.print.DbCommon;
import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.Iterator;

public final class PromotionListLoader extends Thread {
	public final CustPromotionListV1 screen;
	public final int mode;
	/**
	 * Used for the database lookups in the adding-mode query and the route quota checks.
	 */
	public final Context context;
	
	public PromotionListLoader(CustPromotionListV1 screen, int type, Context ct) {
		this.screen = screen;
		this.mode = type;
		this.context = ct;
	}
	
	@Override
	public final void run() {
		Cursor all_promotions_cursor = null;
		
		try {
			// Obtained at the start but sent only at the end of the try block, so an exception
			// anywhere means nothing is sent.
			Message message = Message.obtain();
			PromotionCalculator promotionCalculator = new PromotionCalculator(this.screen);
			String filterList = this.screen.helper.getCustPromotionItemList(this.mode);
			String discUnavailable = "";
			
			// Adding mode fetches candidates that match the item filter and resets only
			// pendingPromos. It leaves qualifiedPromos intact so that rows already qualified can
			// be skipped further down.
			if (CustPromotionListV1.addingPromo) {
				all_promotions_cursor = PromotionUtils.getPromotionList(this.context, filterList);
				CustPromotionListV1.pendingPromos.clear();

			} else if (RouteSettings.getRouteCapacity() == 1 && this.screen.appContext.retailMode && RouteControlRepository.getRouteType() != 6 && RouteSettings.routeOrderMode == 1) {
				// This retail route case runs the same query and clears the same four lists as the
				// final else branch.
				all_promotions_cursor = this.screen.helper.getCustPromotionList(this.mode);
				CustPromotionListV1.qualifiedPromos.clear();
				CustPromotionListV1.selectedPromos.clear();
				CustPromotionListV1.promoList.clear();
				CustPromotionListV1.discardedPromos.clear();

			} else if (this.screen.appContext.retailMode && (InvoiceSalesV2.hasChanges || ReturnsDamages.damagesEdited) && LocationSettings.invoiceFlag == 1) {
				// In retail mode with unsaved invoice or damage edits and invoice flag 1, the
				// promotions already applied are reloaded instead of the full customer list.
				all_promotions_cursor = this.screen.helper.getPreAppliedCustPromoList(this.mode);
				CustPromotionListV1.qualifiedPromos.clear();
				CustPromotionListV1.selectedPromos.clear();
				CustPromotionListV1.promoList.clear();
				CustPromotionListV1.discardedPromos.clear();
			} else {
				all_promotions_cursor = this.screen.helper.getCustPromotionList(this.mode);
				CustPromotionListV1.qualifiedPromos.clear();
				CustPromotionListV1.selectedPromos.clear();
				CustPromotionListV1.promoList.clear();
				CustPromotionListV1.discardedPromos.clear();
			}

			if (all_promotions_cursor != null && all_promotions_cursor.moveToFirst()) {
				do {
					// Outside retail mode, rows flagged to apply as a coupon are skipped. A
					// continue inside a do-while still evaluates moveToNext, so the loop advances.
					if (!this.screen.appContext.retailMode) {
						if (all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("ApplyPromotionAsCoupon")) == 1) {
							continue;
						}
					}
					String customerExclusionList = "";
					// The exclusion column is optional, so its index is checked before reading. An
					// absent, null or empty list means no exclusion.
					if (all_promotions_cursor.getColumnIndex("ExclusionCustomerCodes") != -1)
						customerExclusionList = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("ExclusionCustomerCodes"));

					// The exclusion check compares whole comma-separated codes. For example,
					// customer code "C1" is not excluded by the list "C10,C20".
					if (customerExclusionList != null && (!customerExclusionList.equals("") && isCustomerExcluded(customerExclusionList, CustomerData.getCustomerCode()))) {
						continue;
					}
					// Columns are copied into differently named PrintSettings fields; for example,
					// PromotionPlanNumber goes into depth, which later identifies the promotion.
					// getColumnIndexOrThrow makes any missing column throw, which ends the whole
					// load in the catch block.
					PrintSettings promoDriver = new PrintSettings();
					int isCoupon = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("ApplyPromotionAsCoupon"));
					promoDriver.depth = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("PromotionPlanNumber"));
					promoDriver.startPos = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("InclusiveOfTax"));
					promoDriver.label = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("PromotionCode"));
					promoDriver.tag = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("PromotionDescription"));
					promoDriver.height = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("PromotionTypeCode"));
					promoDriver.header = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("PromotionType"));
					promoDriver.footer = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("Qualification"));
					promoDriver.flagIndex = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("QualificationGroup"));
					promoDriver.groupIndex = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("AssignmentGroup"));
					promoDriver.caption = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("PerformCriteriaKey"));
					promoDriver.hoursLimit = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("RangeBasis"));
					promoDriver.index = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("AmountBasis"));
					promoDriver.detail = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("PromotionIndicator"));
					promoDriver.note = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("ExclusionOption"));
					promoDriver.fieldCount = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("AllowPromotionQuota"));
					promoDriver.pageNum = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("ApplyPromoAtRangeLow"));
					promoDriver.prefix = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("ConditionType"));					
					promoDriver.level = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("DisplayType"));
					promoDriver.extra = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("PromotionMechanics"));
					promoDriver.mode = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("MinimumSKU"));

					// A null ProRata value falls back to "Y".
					if (all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("ProRata")) != null)
						promoDriver.flag = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("ProRata"));
					else
						promoDriver.flag = "Y";
					promoDriver.info = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("PromotionQuotaCode"));
					promoDriver.kind = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("HasQualifyProducts"));
					promoDriver.order = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("QPSMode"));
					promoDriver.quality = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("SlabType"));
					promoDriver.scale = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("IsConsumerPromotion"));
					promoDriver.lineNo = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("ProductGroupBasis"));
					promoDriver.maxLen = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("QualificationMode"));

					promoDriver.itemCount = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("AllowCapQuota"));
					promoDriver.pageSize = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("AllowLocationQuota"));

					promoDriver.sortKey = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("ExclusionGroupCode"));
					promoDriver.sortOrder = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("HeaderLevelAmountBasis"));

					promoDriver.total = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("MinSKUMode"));
					promoDriver.rank = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("SlabNumber"));
					promoDriver.limitQty = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("IsProgressiveSlab"));

					promoDriver.focType = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("DiscountedFOCType"));
					promoDriver.versionNo = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("IsPrefundedPromotion"));
					promoDriver.setSelection(all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("IsDiscretionaryPromotion")));
					promoDriver.tier = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("ApplyOnBasket"));

					// Optional column. When it is absent, sign keeps its default value.
					if(all_promotions_cursor.getColumnIndex("HeaderPromoToLineLevelMode") != -1)
					promoDriver.sign = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("HeaderPromoToLineLevelMode"));

					// Normal mode reads the active flag, quota, achieved amount and end date,
					// while adding mode reads the IsChecked column instead.
					if (!CustPromotionListV1.addingPromo) {
						promoDriver.active = all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("ActiveIndicator"));

						all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("SequenceNumber"));
						all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("TransactionType"));
						all_promotions_cursor.getInt(all_promotions_cursor.getColumnIndexOrThrow("ItemTransactionType"));
						promoDriver.unitWeight = all_promotions_cursor.getDouble(all_promotions_cursor.getColumnIndexOrThrow("PromotionQuota"));
						promoDriver.volume = all_promotions_cursor.getDouble(all_promotions_cursor.getColumnIndexOrThrow("PromotionAchieved"));

						discUnavailable = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("EndDate"));

						// Converts from year-month-day-with-time to day-month-year for display.
						promoDriver.endDate = AppUtils.convertDateFormat(discUnavailable, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");

						// A nonzero AllowCapQuota value means the promotion is listed only if the
						// route quota check passes. Zero skips the check.
						if(promoDriver.getItemCount() != 0) {
							if (DbCommon.isValidRoutePromotionQuota(context, promoDriver.getDepth(), promoDriver.unitWeight, promoDriver.volume, promoDriver.getInfo())) {
								// Route sequence 0 lists only promotions with selection 0 as
								// qualified, and sequence 1 lists all of them as qualified.
								// Sequence 2 sends selection 0 to qualified and all others to
								// selected. Any other sequence lists none.
								if ((RouteSettings.getRouteSequence() == 0 && promoDriver.selection == 0) || RouteSettings.getRouteSequence() == 1)
									CustPromotionListV1.qualifiedPromos.add(promoDriver);

								else if (RouteSettings.getRouteSequence() == 2) {
									if (promoDriver.selection == 0)
										CustPromotionListV1.qualifiedPromos.add(promoDriver);
									else
										CustPromotionListV1.selectedPromos.add(promoDriver);

								}
							}
						}
						else{
						// Same routing as above, for promotions that skip the quota check.
						if ((RouteSettings.getRouteSequence() == 0 && promoDriver.selection == 0) || RouteSettings.getRouteSequence() == 1)
							CustPromotionListV1.qualifiedPromos.add(promoDriver);

						else if (RouteSettings.getRouteSequence() == 2) {
							if (promoDriver.selection == 0)
								CustPromotionListV1.qualifiedPromos.add(promoDriver);
							else
								CustPromotionListV1.selectedPromos.add(promoDriver);

						}
						}
					} else {
						discUnavailable = all_promotions_cursor.getString(all_promotions_cursor.getColumnIndexOrThrow("IsChecked"));

						// Only the exact string "1" marks the promotion as enabled.
						if (discUnavailable.equals("1")) {
							promoDriver.enabled = true;
						} else {
							promoDriver.enabled = false;
						}
						// skip promotions that are already in the qualified list
						if (CustPromotionListV1.qualifiedPromos != null) {
							// Linear search by depth. If a qualified promotion with the same depth
							// exists, i stops before the end and the row is skipped. Example:
							// qualified depths [5, 9] and row depth 9 give i = 1, which is less
							// than 2, so the row is skipped.
							int i = 0;
							while (CustPromotionListV1.qualifiedPromos.size() > 0 && i < CustPromotionListV1.qualifiedPromos.size()) {
								if (((PrintSettings) CustPromotionListV1.qualifiedPromos.get(i)).getDepth() == promoDriver.getDepth())
									break;
								i++;
							}
							if (i < CustPromotionListV1.qualifiedPromos.size())
								continue;
						}
						// Remaining rows go to pendingPromos, again gated by the route quota check
						// when AllowCapQuota is nonzero.
						if(promoDriver.getItemCount() != 0) {
							if (DbCommon.isValidRoutePromotionQuota(context, promoDriver.getDepth(), promoDriver.unitWeight, promoDriver.volume, promoDriver.getInfo())) {
								CustPromotionListV1.pendingPromos.add(promoDriver);
							}
						}
						else
							CustPromotionListV1.pendingPromos.add(promoDriver);
					}
				} while (all_promotions_cursor.moveToNext());
				
				// For route sequence 1, the calculator processes the qualified list with false.
				// The sequence 2 call further down passes the selected list with true.
				if (!CustPromotionListV1.addingPromo && RouteSettings.getRouteSequence() == 1 && CustPromotionListV1.qualifiedPromos.size() > 0) {
					promotionCalculator.setQualifiedAndNonQualifiedPromotions(this.mode, this.screen.itemTransactionType, CustPromotionListV1.qualifiedPromos, false);
				}
			} else if (!CustPromotionListV1.addingPromo) {
				// No promotion rows in normal mode, so the cart lines are walked instead. Only
				// lines with type code 1, status 1 and a positive quantity are touched.
				int lineNo = 1;
				Iterator<OrderLine2> cartItr = TransactionBase.filterIds.iterator();
				
				while (cartItr.hasNext()) {
					OrderLine2 line21 = cartItr.next();
					if (line21.getLineTypeCode().trim().equals(String.valueOf(1))
							&& line21.lineStatus.trim().equals("1")
							&& line21.getQuantity() > 0.0D) {

						// Tax is recomputed from the line price only when the tax flag is nonzero.
						if (LocationSettings.getTaxFlag() != 0) {
							line21.taxAmount = TaxCalculator2.getInstance(this.screen).getTaxAmountForPrice(line21,
									line21.getPrice(), false);
						}
						// Numbering starts at 1 and counts only matching lines; for example, three
						// eligible lines out of five get 1, 2 and 3. Numbers are rewritten outside
						// retail mode, when the invoice has changes, or under the same route
						// conditions as the second query branch.
						if (!this.screen.appContext.retailMode || InvoiceSalesV2.hasChanges
								|| (RouteSettings.getRouteCapacity() == 1
								&& RouteControlRepository.getRouteType() != 6
								&& RouteSettings.routeOrderMode == 1)) {
							line21.lineNumber = String.valueOf(lineNo++);
						}
						// In retail mode, only lines with no discount and no free quantity are
						// offered a coupon promotion.
						if (this.screen.appContext.retailMode && line21.getDiscountValue() == 0 && AppUtils.toDouble(line21.getFreeQuantity()) == 0D) {
							promotionCalculator.applyPromoCoupon(line21);
						}
					}
				}
			}

			// Evaluated whether or not rows were found. It applies to route sequence 2 with a
			// non-empty selected list.
			if (!CustPromotionListV1.addingPromo & RouteSettings.getRouteSequence() == 2 && CustPromotionListV1.selectedPromos.size() > 0) {
				promotionCalculator.setQualifiedAndNonQualifiedPromotions(this.mode, this.screen.itemTransactionType, CustPromotionListV1.selectedPromos, true);
			}
			
			// Message 7 tells the screen's handler that the lists are ready. The handler is
			// fetched through a static accessor that takes the screen.
			message.what = 7;
			CustPromotionListV1.getHandler(this.screen).sendMessage(message);
			
		} catch (Exception exp) {
			// Any failure is logged and swallowed, so no message is posted and the screen is not
			// notified.
			AppHelper.logException("loadCustomerPromotionList", exp, PromotionListLoader.class.getSimpleName());
		} finally {
			// The cursor is closed here whichever branch produced it, including when an exception
			// was thrown.
			if (all_promotions_cursor != null && !all_promotions_cursor.isClosed())
				all_promotions_cursor.close();
		}
	}

	/**
	 * Splits on commas and trims each entry, then requires an exact, case-sensitive match with the
	 * untrimmed customer code. A null customer code matches no entry.
	 */
	private static boolean isCustomerExcluded(String exclusionList, String customerCode) {
		for (String entry : exclusionList.split(",")) {
			if (entry.trim().equals(customerCode))
				return true;
		}
		return false;
	}
}
