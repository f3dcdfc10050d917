/*
 * A debounced click listener that runs one of several actions, chosen by kind23, on an untyped
 * target that each branch casts to the screen it expects. Kind 0 toggles the chat attachment
 * panel, kind 1 opens the customer profile editor, and kind 2 checks a spot discount against
 * LocationSettings.maxSpotDiscount and applies it. Any other kind asks the customer-selection
 * screen to add a new customer. The kind and target are paired in the constructor, and in every
 * branch the cast runs outside any try, so a mismatched pair throws ClassCastException at click
 * time.
 */
package app.chat;
import app.util4.MessageBuilder;

import android.view.View;
import android.view.animation.AnimationUtils;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.model.OrderLine2;
import app.ui4.UnservicedCustomerFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ActionClickListener extends DebouncedClickListener {

    public final int kind23;
    public final Object target;

    public ActionClickListener(Object obj, int idx) {
        super(0);
        kind23 = idx;
        target = obj;
    }

    @Override
    public final void onItemClicked(View view) {
        switch(kind23) {
            case 0:
                ChatActivity activity = (ChatActivity) this.target;
                try {
                    // The panel's current visibility picks the direction. When it is gone, it
                    // slides up, the attach icon changes and the soft keyboard is hidden.
                    // Otherwise it slides down and the icon changes back. Failures are logged and
                    // swallowed.
                    if(activity.revealItems.getVisibility() == View.GONE) {
                        activity.revealItems.setVisibility(View.VISIBLE);
                        activity.revealItems.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slid_up));
                        activity.attachButton.setImageResource(2131230961);
                        activity.inputMethodManager.hideSoftInputFromWindow(activity.messageInput.getWindowToken(), 0);
                    } else {
                        activity.revealItems.setVisibility(View.GONE);
                        activity.revealItems.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slid_down));
                        activity.attachButton.setImageResource(2131230960);
                    }
                    return;
                } catch(Exception e) {
                    AppHelper.logException("onToolBarMenuItemSelected", e, ActionClickListener.class.getSimpleName());
                    return;
                }
            case 1:
                AnalyticsHelper.logEvent("customer_profile_edit_sales_mode");
                ((CustomerProfileV1) this.target).editScreen();
                return;
            case 2:
                SpotDiscount discount = (SpotDiscount) this.target;
                try {
                    ArrayList list = discount.lineItems;
                    // A pendingGroup of 0 takes the per-line discount path, and any other value
                    // takes the whole-invoice path. On the per-line path, an amount of zero
                    // removes the discount: it cancels the current one and returns to the order
                    // summary when transactionType equals AppHelper.printMode, or to the invoice
                    // summary otherwise.
                    if (discount.pendingGroup == 0) {
                        if (discount.spotAmount == 0.0) {
                            discount.cancelSpotDiscount(null);
                            if (discount.transactionType == AppHelper.printMode) {
                                discount.returnToSummary(OrderSummaryV2.class);
                            } else {
                                discount.returnToSummary(InvoiceSummaryV2.class);
                            }
                            discount.isBusy = false;
                            return;
                        }
                        // Reject a discount above the allowed maximum.
                        for (OrderLine2 line : (ArrayList<OrderLine2>) list) {
                            if (discount.promoTypeButton.getText().toString()
                                    .equalsIgnoreCase(discount.getResources()
                                    .getString(R.string.Filter_LblText_Amount_off_lineitem))) {
                                // In amount-off-line-item mode the per-unit amount is spotAmount
                                // if fixed, else spotAmount / quantity, taken as a percentage of
                                // gross minus other discount. Example: not fixed, spotAmount 10,
                                // quantity 4, gross 50, other 0 gives 2.5 * 100 / 50 = 5 percent,
                                // rejected only when the maximum is below 5. In any other mode the
                                // raw amount is compared with the maximum.
                                if ((discount.isFixedAmount ? discount.spotAmount : discount.spotAmount / line.quantity) * 100.0
                                        / (line.grossAmount - line.otherDiscount) > LocationSettings.maxSpotDiscount) {
                                    MessageBuilder.create(discount, 0, 3,
                                            discount.getResources().getString(R.string.Msg_Spot_discount_exceed)).show();
                                    return;
                                }
                            } else if (discount.spotAmount > LocationSettings.maxSpotDiscount) {
                                MessageBuilder.create(discount, 0, 3,
                                        discount.getResources().getString(R.string.Msg_Spot_discount_exceed)).show();
                                return;
                            }
                        }
                    } else {
                        // On the invoice path, an amount of zero cancels the discount and reloads
                        // the header data instead of changing screens.
                        if (discount.spotAmount == 0.0) {
                            discount.cancelSpotDiscount(null);
                            discount.loadHeaderData();
                            discount.isBusy = false;
                            return;
                        }
                        if (discount.promoTypeButton.getText().toString()
                                .equalsIgnoreCase(discount.getResources()
                                .getString(R.string.Filter_LblText_Amoutn_of_invoice))) {
                            // This checks the discount as a percentage of the invoice net total.
                            // Example: spotAmount 20 against netAmountTotal 400 is 5 percent.
                            if (discount.spotAmount * 100.0 / discount.netAmountTotal > LocationSettings.maxSpotDiscount) {
                                MessageBuilder.create(discount, 0, 3,
                                        discount.getResources().getString(R.string.Msg_Spot_discount_exceed)).show();
                                return;
                            }
                        } else if (discount.spotAmount > LocationSettings.maxSpotDiscount) {
                            MessageBuilder.create(discount, 0, 3,
                                    discount.getResources().getString(R.string.Msg_Spot_discount_exceed)).show();
                            return;
                        }
                    }
                    // The discount is reapplied only when the amount differs from discountTotal,
                    // so a repeat click with the same amount changes nothing. The previous spot
                    // discount is cancelled before the new amount is recorded and applied.
                    discount.isBusy = true;
                    if (discount.spotAmount != discount.discountTotal) {
                        discount.cancelSpotDiscount(null);
                        discount.discountTotal = discount.spotAmount;
                        if (discount.pendingGroup == 0) {
                            for (OrderLine2 line : (ArrayList<OrderLine2>) list) {
                                discount.applyLineDiscount(line, discount.spotAmount, false);
                            }
                        } else {
                            // Promotion type 5 is recorded for the amount-of-invoice mode and 6
                            // for any other mode, and tax is reset afterwards.
                            discount.insertPromotionDetails(discount.promoTypeButton.getText().toString()
                                    .equalsIgnoreCase(discount.getResources()
                                    .getString(R.string.Filter_LblText_Amoutn_of_invoice)) ? 5 : 6, null);
                            discount.resetTax();
                        }
                        // After applying, the header totals are recomputed, the list data is
                        // rebuilt, the header is reloaded and the adapter is notified, in that
                        // order.
                        new PromotionCalculator2(discount).setHeaderProperties(true);
                        discount.setDataMainArrayList();
                        discount.loadHeaderData();
                        discount.expandAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception after the cast in the discount branch is logged under the
                    // target's class name and swallowed.
                    AppHelper.logException("applayDiscount", e, discount.getClass().getSimpleName());
                }
                return;
            default:
                break;

        }
        // Every kind other than 0, 1 and 2 lands here, so target must be an
        // UnservicedCustomerFragment whose listener is a CustomerSelectionV2.
        UnservicedCustomerFragment unserviced = (UnservicedCustomerFragment) this.target;
        ((CustomerSelectionV2) unserviced.listener).addNewCustomer2();
    }
}
