/*
 * Finishes editing when an expandable list group collapses, in one of two screens chosen by mode.
 * Mode 0 treats target as InvoiceSalesV2 and settles the order line of the collapsed group. It
 * caps the sales quantity at van stock, refreshes the quantity and price texts, validates the
 * price and updates the default-UOM quantity. It then tells the screen its data changed and, with
 * batch selection on, spreads the quantity over the batch entries. Any other mode passes the
 * position and the EmptiesReturnFragment4 items to EmptiesReturnActivity.eventHandler. Mode 0 logs
 * and swallows exceptions, so a failure part way keeps the field changes made before it.
 */
package app.listeners;

import android.util.Log;
import android.widget.ExpandableListView;

import app.data.LocationSettings;
import app.data.PromotionCalculator;
import app.data.PromotionCalculator2;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.model2.Receipt;
import app.ui4.EmptiesReturnFragment4;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    /**
     * Its runtime type must match mode, InvoiceSalesV2 for 0 and EmptiesReturnFragment4 otherwise,
     * or the cast in onGroupCollapse throws ClassCastException.
     */
    public final Object target;
    public final int mode;

    public GroupCollapseListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {
        switch (mode) {
            default:
                // Taken for every mode other than 0, negative values included; the empties screen
                // does its own collapse handling.
                EmptiesReturnActivity.eventHandler.onGroupCollapse(groupPosition, ((EmptiesReturnFragment4) target).items);
                return;
            case 0:
                InvoiceSalesV2 invoiceSalesV2 = (InvoiceSalesV2) target;
                try {
                    // Cleared first, so the flag is false even when a later step throws.
                    invoiceSalesV2.isGroupExpanded = false;
                    OrderLine2 orderLine;
                    // A position of -1 skips all line work but still reaches the pendingInput and
                    // isFirstLoad reset below.
                    if (groupPosition != -1) {
                        orderLine = (OrderLine2) invoiceSalesV2.orderItems.get(groupPosition);
                        AppHelper.writeLogWithLevel(Log.VERBOSE, "setOnGroupCollapseListener - Item Code - " + orderLine.itemCode, GroupCollapseListener.class.getSimpleName(), "NAV");
                        // With priceCheck 0 a line with price 0 or less is still processed;
                        // otherwise it drops to the no-price branch.
                        if (orderLine.price > 0 || LocationSettings.priceCheck == 0) {
                            if (orderLine.salesQty < 0) {
                                // A negative quantity goes through the same recalculation as the
                                // van-stock cap below, with 0.0 where that call passes
                                // vanStockQty.
                                InvoiceSalesV2.recalculateOrderLine(invoiceSalesV2, 0.0, orderLine, 0.0);
                            } else {
                                double salesQty = orderLine.salesQty;
                                // Check vanstock
                                if (orderLine.vanStockQty < salesQty) {
                                    // The excess becomes the demand text: sales 12 against van
                                    // stock 10 gives demand from 2, the sales text is reset to "0"
                                    // and the line is recalculated with 10.
                                    String demandQty = orderLine.demandQtyText = AppHelper.getAutoUom(invoiceSalesV2, orderLine.itemCode, salesQty - orderLine.vanStockQty, true, "");
                                    orderLine.salesQtyText = "0";
                                    InvoiceSalesV2.recalculateOrderLine(invoiceSalesV2, orderLine.vanStockQty, orderLine, 0.0);
                                    // When demandCapture is 0 the user sees the limit message; any
                                    // other value reports the excess as captured demand.
                                    if (LocationSettings.demandCapture == 0) {
                                        MessageBuilder.create(invoiceSalesV2, 0, 3, invoiceSalesV2.getString(R.string.Msg_ShouldNtBeGrtThan) + " " + AppHelper.getAutoUom(invoiceSalesV2, orderLine.itemCode, invoiceSalesV2.stockQty, true, "")).show();
                                    } else {
                                        MessageBuilder.create(invoiceSalesV2, 0, 3, invoiceSalesV2.getString(R.string.LblText_Qty_Grt_Than_vanStk) + " " + demandQty + " " + invoiceSalesV2.getString(R.string.LblText_Captured_As_Demand_Qty)).show();
                                    }
                                }
                            }

                            // Refresh the sales and free quantity texts
                            orderLine.salesQtyText = orderLine.salesQtyDisplay = AppHelper.getAutoUom(invoiceSalesV2, orderLine.itemCode, orderLine.salesQty, true, orderLine.salesQtyText);
                            orderLine.freeQtyDisplay = orderLine.freeQtyText = AppHelper.getAutoUom(invoiceSalesV2, orderLine.itemCode, orderLine.freeQty, true, orderLine.freeQtyText);

                            // Setting price with variable decimal digits
                            double orderLinePrice = AppUtils.roundDecimal(orderLine.price, StartupLoader.version);
                            // The price is rounded before it is formatted, while the discounted
                            // price and amount are formatted straight from their stored values.
                            orderLine.priceText = AppUtils.formatDouble(orderLinePrice, StartupLoader.version);
                            // Any edited current value is thrown away and replaced by the original
                            // one.
                            orderLine.currentValue = orderLine.originalValue;
                            orderLine.discountedPriceText = AppUtils.formatDouble(orderLine.discountedPrice, StartupLoader.version);
                            orderLine.amountText = AppUtils.formatDouble(orderLine.amount, StartupLoader.version);
                            // Calculate Promotion
                            PromotionCalculator promotion = new PromotionCalculator(invoiceSalesV2);

                            // Round off the quantity to the configured decimal places
                            if (LocationSettings.qtyDecimals > 0) {
                                // Rounding happens after the quantity texts were built, so those
                                // texts reflect the unrounded value; qtyDecimals of 0 or less
                                // leaves salesQty as is.
                                orderLine.salesQty = AppUtils.roundValue(orderLine.salesQty, LocationSettings.qtyDecimals);
                            }
                            // Validation sees the rounded quantity; the focus then returns to the
                            // scan field.
                            invoiceSalesV2.validateItemPrice(orderLine, groupPosition, true);
                            invoiceSalesV2.setScanFieldFocus();
                        } else {
                            // Item has no price, so it can't be used further
                            MessageBuilder.create(invoiceSalesV2, 0, 2, invoiceSalesV2.getString(R.string.Msg_ItemPriceNotAvailable)).show();
                            // An unpriced line is zeroed in both sales and adjusted quantity, and
                            // its texts rebuilt from 0 so the list shows nothing sold.
                            orderLine.salesQty = 0.0;
                            orderLine.adjustedQty = 0.0;
                            orderLine.salesQtyText = AppHelper.getAutoUom(invoiceSalesV2, orderLine.itemCode, orderLine.salesQty, true, null);
                            orderLine.salesQtyDisplay = orderLine.salesQtyText;
                            // The adapter is refreshed here only; the priced branch leaves that to
                            // validateItemPrice and onDataUpdated.
                            invoiceSalesV2.itemAdapter.notifyDataSetChanged();
                        }
                        // Set defaultUOM quantity.
                        if (LocationSettings.defaultUomFactor > 0f) {
                            // Uses the static PromotionCalculator2.context, not the invoice
                            // screen, as the context.
                            PromotionCalculator2.setDefaultUomQty(PromotionCalculator2.context, orderLine);
                        }

                        // Runs for both priced and unpriced lines, before any batch entries are
                        // rewritten.
                        invoiceSalesV2.onDataUpdated();

                        //Batch Selection
                        if (LocationSettings.batchSelection > 0) {
                            if (invoiceSalesV2.preSalesMain.multiBatch) {
                                double slsQty = orderLine.salesQty;
                                // Batches are redistributed only when the quantity has changed
                                // since it was last split.
                                if (slsQty != orderLine.batchedQty) {
                                    Iterator batchItr = ((ArrayList<Receipt>) invoiceSalesV2.batchDetails).iterator();
                                    // Batches are filled in list order: sales 7 over batch totals
                                    // 5, 4 and 3 gives balances 5, 2 and 0, each written back with
                                    // replaceDiscountEntry.
                                    double quantity, remainingQty = slsQty;
                                    Receipt rct;
                                    while (batchItr.hasNext()) {
                                        rct = (Receipt) batchItr.next();
                                        quantity = rct.total;
                                        if (quantity <= remainingQty) {
                                            remainingQty = remainingQty - quantity;
                                            rct.balance = quantity;
                                            invoiceSalesV2.replaceDiscountEntry(rct.id, rct);
                                        } else {
                                            // Once the rest is used up, remainingQty is 0 and
                                            // every later batch gets balance 0.
                                            rct.balance = remainingQty;
                                            remainingQty = 0;
                                            invoiceSalesV2.replaceDiscountEntry(rct.id, rct);
                                        }

                                    }
                                }
                            } else if (invoiceSalesV2.batchIndex == 1 && invoiceSalesV2.batchDetail != null) {
                                // With a single batch the whole quantity goes to batchDetail,
                                // keyed by the line's itemId rather than a receipt id.
                                invoiceSalesV2.batchDetail.balance = orderLine.salesQty;
                                invoiceSalesV2.replaceDiscountEntry(orderLine.itemId, invoiceSalesV2.batchDetail);
                            }
                        }

                    }
                    // Reached after any path that doesn't throw, including a position of -1.
                    invoiceSalesV2.pendingInput = "";
                    invoiceSalesV2.isFirstLoad = true;
                } catch (Exception e) {
                    AppHelper.logException("setOnGroupCollapseListener", e, GroupCollapseListener.class.getSimpleName());
                }
        }
    }
}
