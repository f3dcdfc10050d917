/*
 * A Runnable that does one of three screen updates, chosen by kind. Kind 0 reads up to five reason
 * descriptions for a StockTake, stores them and loads the stock take. It then posts a follow-up
 * onto the group list, so only that posted step touches views. Kind 1 fills the order summary
 * screen in order: the highlighted header, the promotion count, the delivery date, the summary
 * data, dismissing the loading dialog, and then a rounding alert. Kind 1 and the default case
 * change views directly, so they need the UI thread. Any other kind makes the invoice summary
 * header visible.
 */
package app.ui2;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator2;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.ui4.AlertDialogFragment;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.StockTake;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class ViewUpdateTask implements Runnable {
	public final int kind;
	public final Object target;

	/**
	 * The target's type must match kind: a StockTake for 0, a UiActionRunnable2 that wraps an
	 * OrderSummaryV2 for 1, and an InvoiceSummaryV2 for the rest. Otherwise the cast in run
	 * throws.
	 */
	public ViewUpdateTask(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				StockTake stockTake = (StockTake) target;
				try {
					ArrayList<String> labels = new ArrayList<>();

					// Read at most five reason descriptions for the labels
					Cursor data = DbCommon.getReasonList(9, stockTake);
					if (data != null) {
						if (data.moveToFirst()) {
							do {
								labels.add(data.getString(data.getColumnIndex("Description")));
							} while (labels.size() <= 4 && data.moveToNext());
						}
						data.close();
					}

					// The labels are stored before loadStockTake runs. The follow-up kind 2 is
					// posted to the groupList view's queue, so it runs on the UI thread after this
					// loading finishes.
					stockTake.locationLabels = labels;
					StockTake.loadStockTake(stockTake);

					stockTake.groupList.post(new ActionRunnable2(this, 2));
				} catch (Exception ex) {
					AppHelper.logException("onCreate - run", ex, ViewUpdateTask.class.getSimpleName());
				}
				break;
			}
			case 1: {
				UiActionRunnable2 state = (UiActionRunnable2) target;
				ArrayList summaryItems = OrderSummaryV2.summaryItems;
				// The order summary is reached through the wrapper's target, not directly.
				OrderSummaryV2 orderSummary = (OrderSummaryV2) state.target;
				orderSummary.updateHeaderData();

				// the header figures depend on whether target perfect store is enabled
				try {
					if (LocationSettings.targetPerfectStore == 1) {
						try {
							AppHelper.writeLogWithLevel(4, "LoadHighlightedHeaderData:EnableTargerPerfectStore", orderSummary.getClass().getSimpleName(), "NAV");

							orderSummary.createCustomNormsViews(orderSummary.normsData);
							orderSummary.findViewById(R.id.tableRow2).setVisibility(View.GONE);
							// Example: with totalQuantity 10 and achievedCount 7, three items
							// remain. If the customer's threshold is 5 or more, a yes/no dialog
							// shows that count, rounded up to a whole number. A count of zero or
							// less never prompts.
							if (orderSummary.hasLimit) {

								double qty = (orderSummary.totalQuantity - orderSummary.achievedCount);
								if (qty > 0) {
									double limit = orderSummary.assortmentHelper.getPerfectStoreThresholdCount(CustomerData.customerId);

									if (qty <= limit) {
										FragmentManager fm = orderSummary.getSupportFragmentManager();
										(orderSummary.activeDialogFragment = AlertDialogFragment.newInstance("", orderSummary.getString(R.string.Msg_Only) + " " + AppUtils.roundDecimalUp(orderSummary.totalQuantity - orderSummary.achievedCount, 0) + " " + orderSummary.getString(R.string.Msg_ItemsLeft), orderSummary.actionNoScratch, false, true, orderSummary.getString(R.string.Msg_Yes), orderSummary.getString(R.string.Msg_No))).setStyle(DialogFragment.STYLE_NO_TITLE, 0);
										orderSummary.activeDialogFragment.show(fm, "dialog");
									}
								}
							}
						} catch (Exception ex) {
							AppHelper.logException("loadHighlightedHeaderData->runOnUiThread", ex, orderSummary.getClass().getSimpleName());
						}
					} else {
						try {
							AppHelper.writeLogWithLevel(4, "LoadHighlightedHeaderData:DisabledTargetPerfectStore", orderSummary.getClass().getSimpleName(), "NAV");

							orderSummary.findViewById(R.id.llCustom).setVisibility(View.GONE);
							final TextView lblHeader1Val = (TextView) orderSummary.findViewById(R.id.txtHeader1Val);
							final TextView lblHeader2Val = (TextView) orderSummary.findViewById(R.id.txtHeader2Val);

							// The two counters are reset on every run, so repeated runs recount
							// and do not add to earlier totals.
							orderSummary.reservedCountA = 0;
							orderSummary.reservedCountB = 0;

							// With fewer than two pending categories, the header labels stay
							// hidden. The label filling below is skipped, but the counting still
							// runs.
							if (orderSummary.pendingItems.size() < 2) {
								lblHeader1Val.setVisibility(View.GONE);
								lblHeader2Val.setVisibility(View.GONE);
								orderSummary.findViewById(R.id.tableRow2).setVisibility(View.GONE);
							}

							if (LocationSettings.categoryMode == 0) {
								// In category mode 0, a line counts when its own quantity is
								// positive. Duplicate item codes count once per line.
								for (OrderLine2 line : (ArrayList<OrderLine2>) orderSummary.primaryLines) {
									if (line.quantity > 0)
										orderSummary.reservedCountA++;
								}

								for (OrderLine2 line : (ArrayList<OrderLine2>) orderSummary.secondaryLines) {
									if (line.quantity > 0)
										orderSummary.reservedCountB++;
								}
							} else {
								// Otherwise, each primary line sums the quantities of every
								// transaction item with the same item code. The line counts only
								// if that sum reaches its minimum: minQtyAlt when minValueMode is
								// 1, else minQty. Lines with a null item code never count.
								String itemCodeCache = "";
								for (OrderLine2 line : (ArrayList<OrderLine2>) orderSummary.primaryLines) {
									double qty = 0;

									for (OrderLine2 o : (ArrayList<OrderLine2>) orderSummary.transactionItems) {
										if (line.itemCode != null && o.itemCode != null)
											if (line.itemCode.equals(o.itemCode))
												qty += o.quantity;
									}

									if (LocationSettings.minValueMode == 1) {
										// The cache is a comma-joined list of counted codes. Each
										// code counts once, even if it appears on many lines. With
										// a cache of ",A1,B2", the text tested is ",A1,B2,", which
										// contains ",B2,". The surrounding commas stop "A1" from
										// matching inside "A12".
										if (line.itemCode != null && !(itemCodeCache + ",").contains("," + line.itemCode + ",") && qty >= line.minQtyAlt) {
											orderSummary.reservedCountA++;
											itemCodeCache += "," + line.itemCode;
										}
									} else {
										if (line.itemCode != null && !(itemCodeCache + ",").contains("," + line.itemCode + ",") && qty >= line.minQty) {
											orderSummary.reservedCountA++;
											itemCodeCache += "," + line.itemCode;
										}
									}
								}

								// The cache is cleared between the two lists, so a code may count
								// once in each list.
								itemCodeCache = "";
								for (OrderLine2 line : (ArrayList<OrderLine2>) orderSummary.secondaryLines) {
									double qty = 0;

									for (OrderLine2 o : (ArrayList<OrderLine2>) orderSummary.transactionItems) {
										if (line.itemCode != null && o.itemCode != null)
											if (line.itemCode.equals(o.itemCode))
												qty += o.quantity;
									}

									if (LocationSettings.minValueMode == 1) {
										if (line.itemCode != null && !(itemCodeCache + ",").contains("," + line.itemCode + ",") && qty >= line.minQtyAlt) {
											orderSummary.reservedCountB++;
											itemCodeCache += "," + line.itemCode;
										}
									} else {
										if (line.itemCode != null && !(itemCodeCache + ",").contains("," + line.itemCode + ",") && qty >= line.minQty) {
											orderSummary.reservedCountB++;
											itemCodeCache += "," + line.itemCode;
										}
									}
								}
							}

							if (orderSummary.pendingItems.size() >= 2) {

								// Each label reads "description: count(parentId)", underlined and
								// bold. A null description gives empty text.
								String coutntext1 = orderSummary.reservedCountA + "(" + ((DbCategoryBase) orderSummary.pendingItems.get(0)).parentId + ")";
								lblHeader1Val.setText(((DbCategoryBase) orderSummary.pendingItems.get(0)).categoryDescription != null ? Html.fromHtml(((DbCategoryBase) orderSummary.pendingItems.get(0)).categoryDescription + ": <u><b>" + coutntext1 + "</b></u>") : "");
								String coutntext2 = orderSummary.reservedCountB + "(" + ((DbCategoryBase) orderSummary.pendingItems.get(1)).parentId + ")";
								lblHeader2Val.setText(((DbCategoryBase) orderSummary.pendingItems.get(1)).categoryDescription != null ? Html.fromHtml(((DbCategoryBase) orderSummary.pendingItems.get(1)).categoryDescription + ": <u><b>" + coutntext2 + "</b></u>") : "");

								// When the count equals parentId, the label is rewritten without
								// the underline. Otherwise it turns red and becomes clickable. For
								// example, a count of 3 against a parentId of 5 shows "3(5)" in
								// red.
								if (((DbCategoryBase) orderSummary.pendingItems.get(0)).parentId == orderSummary.reservedCountA) {
									lblHeader1Val.setText(((DbCategoryBase) orderSummary.pendingItems.get(0)).categoryDescription != null ? Html.fromHtml(((DbCategoryBase) orderSummary.pendingItems.get(0)).categoryDescription + ": " + "<b>" + coutntext1 + "</b>") : "");
								} else {
									lblHeader1Val.setTextColor(orderSummary.getResources().getColor(R.color.red));
									lblHeader1Val.setOnClickListener(new ClickNavigator(orderSummary, 0));
								}

								if (((DbCategoryBase) orderSummary.pendingItems.get(1)).parentId == orderSummary.reservedCountB) {
									lblHeader2Val.setText(((DbCategoryBase) orderSummary.pendingItems.get(1)).categoryDescription != null ? Html.fromHtml(((DbCategoryBase) orderSummary.pendingItems.get(1)).categoryDescription + ": " + "<b>" + coutntext2 + "</b>") : "");
								} else {
									lblHeader2Val.setTextColor(orderSummary.getResources().getColor(R.color.red));
									lblHeader2Val.setOnClickListener(new ClickHandler(orderSummary, 0));
								}
							}
						} catch (Exception ex) {
							AppHelper.logException("loadHighlightedHeaderData->runOnUiThread", ex, orderSummary.getClass().getSimpleName());
						}
					}

					// Show promotion count
					if (LocationSettings.promoEnabled == 1) {

						TextView lblPromoCount;
						// Without a separate promo-items row, the payment type row is reused for
						// the promotion count, and its payment type text is cleared.
						if (LocationSettings.promoItemsEnabled == 1) {
							orderSummary.findViewById(R.id.linInn10).setVisibility(View.VISIBLE);
							lblPromoCount = (TextView) orderSummary.findViewById(R.id.tvPromoItems);
						} else {
							orderSummary.findViewById(R.id.linPaymentType).setVisibility(View.VISIBLE);
							lblPromoCount = (TextView) orderSummary.findViewById(R.id.txtPaymentTypeTitle);
							// clear payment type if there is promotion
							((TextView) orderSummary.findViewById(R.id.txtPaymentType)).setText("");
						}

						orderSummary.setPromoCountView(lblPromoCount, PromotionCalculator2.headerPromos);
					}
				} catch (Exception ex) {
					androidx.appcompat.app.m0_2.C(orderSummary, "loadHighlightedHeaderData", ex);
				}

				// load transaction details
				try {
					Calendar calendar = Calendar.getInstance();
					// Today's date is formatted as dd/MM/yy and passed to getDeliveryDate together
					// with the customer id. The result fills the delivery date field.
					String today = new SimpleDateFormat("dd/MM/yy").format(calendar.getTime());
					String transactionDate = DbCommon.getDeliveryDate(orderSummary, CustomerData.customerId, today);
					orderSummary.deliveryDateInput.setText(transactionDate);

					// these markets show the same date in the delivery date field
					if (LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_1) || LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_2)
							|| LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_3) || LocationSettings.marketCode.equalsIgnoreCase("UL_ID")
							|| LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_4) || LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_5)
							|| LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_6) || LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_7)
							|| LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_8) || LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_9)
							|| LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_10)) {
						orderSummary.deliveryDateInput.setText(transactionDate);
					}

					// An editable date gets a click handler of kind 1. Otherwise the field is
					// disabled for every market.
					if (RouteSettings.dateEditable == 1) {
						orderSummary.deliveryDateInput.setOnClickListener(new ViewClickHandler(orderSummary, 1));
					} else {
						orderSummary.deliveryDateInput.setEnabled(false);
						if (LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_1) || LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_2)
								|| LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_3) || LocationSettings.marketCode.equalsIgnoreCase("UL_ID")
								|| LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_4) || LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_5)
								|| LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_6) || LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_7)
								|| LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_8) || LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_9)
								|| LocationSettings.marketCode.equalsIgnoreCase(AppConstants.MARKET_CODE_10)) {
							orderSummary.deliveryDateInput.setEnabled(false);
						}
					}
				} catch (Exception ex) {
					androidx.appcompat.app.m0_2.C(orderSummary, "loadTransactionDetails", ex);
				}
				// The summary data is loaded after the header and date work. Failures in those
				// blocks are only logged, so this step still runs.
				orderSummary.loadOrderSummaryData(OrderSummaryV2.orderItems);

				if (orderSummary.loadingDialog != null && orderSummary.loadingDialog.isShowing()) {
					orderSummary.loadingDialog.dismiss();
				}
				// show alert for total rounding
				if (LocationSettings.showRounding == 1) {
					Context ctx = OrderTransactionManager.currentContext;
					// The two totals are compared as exact doubles after parsing the formatted
					// total. Any difference, however small, shows the prompt with both values.
					if (PromotionCalculator2.payableTotal != AppUtils.toDouble(orderSummary.formattedTotal)) {
						orderSummary.showAlertDialog(orderSummary.getString(R.string.Msg_Prompt), String.format(orderSummary.getResources().getString(R.string.Msg_Rounding), "order", AppUtils.formatDouble(PromotionCalculator2.payableTotal, StartupLoader.version), orderSummary.formattedTotal), 0, true, true, orderSummary.getString(R.string.Msg_Ok), "");
					}
				}
				break;
			}
			default: {
				InvoiceSummaryV2 invoiceSummaryV2 = (InvoiceSummaryV2) target;
				invoiceSummaryV2.headerLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
