/*
 * Runs one of four click actions on the object passed as dialog, chosen by the kind given at
 * construction. Kind 0 closes a pre-order name dialog, kind 1 saves credit details and kind 2
 * confirms a return summary. Any other kind opens promotion details from a product details screen.
 * The dialog is cast to the type that matches the kind, so a mismatched pair fails with a
 * ClassCastException on click. Only the pre-order and promotion branches catch and log errors.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import app.data.CustomerData;
import app.data.RouteControlRepository;
import app.data.SalesRecord;
import app.model.OrderLine2;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.CustomerProfileCreditDetails;
import com.evdenor.xnapppresales.forms.PreOrderTransaction;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.ReturnSummary;
import com.evdenor.xnapppresales.forms.invoice.ProductDetailsActivity;

/**
 * Click actions for the pre-order dialog, credit details, return summary
 * and the product promotion details.
 */
public final class ActionClickListener2 extends DebouncedClickListener {

    /**
     * Kind codes read by onItemClicked. Any value other than these three falls through to the
     * promotion action.
     */
    static final int KIND_PREORDER_SAVE     = 0;
    static final int KIND_CREDIT_SAVE       = 1;
    static final int KIND_RETURN_CONFIRM    = 2;

    public final int kind;
    public final Object dialog;

    public ActionClickListener2(Object dialog, int kind) {
        super(0);
        this.kind = kind;
        this.dialog = dialog;
    }

    /**
     * Override of the click hook of DebouncedClickListener. Every branch returns nothing, so its
     * effect shows only in the screens it touches.
     */
    @Override
    public final void onItemClicked(View v) {
        final Object dialog = this.dialog;
        switch (kind) {
            case KIND_PREORDER_SAVE:
                PreOrderNameDialog orderDialog = (PreOrderNameDialog) dialog;
                PreOrderTransaction transaction = orderDialog.transaction;
                try {
                    // An empty pre-order list closes both the dialog and the transaction screen.
                    // Otherwise only the dialog closes and the transaction screen stays open.
                    if (transaction.preOrderList.size() == 0) {
                        orderDialog.dismiss();
                        transaction.finish();
                        return;
                    }
                    orderDialog.dismiss();
                } catch (Exception e) {
                    AppHelper.logException("onClick Done: ", e, ActionClickListener2.class.getSimpleName());
                }
                return;
            case KIND_CREDIT_SAVE:
                ((CustomerProfileCreditDetails) dialog).saveValues();
                return;
            case KIND_RETURN_CONFIRM:
                ((ReturnSummary) dialog).confirmContinue();
                return;
            default:
                ProductDetailsActivity productDetailsActivity = (ProductDetailsActivity) dialog;
                Intent intent;
                OrderLine2 orderLine2 = productDetailsActivity.orderDetails;
                try {
                    // Promotion details open only when promoFlag is "1" and promotionStatus is 0. A
                    // null promoFlag throws and is logged below.
                    if (orderLine2.promoFlag.equals("1") && orderLine2.promotionStatus == 0) {
                        // Scans the shared promotion list for the first record whose customerCode
                        // equals the line's promoItemNumber. The first match opens
                        // PromotionDetailsMainV1 and returns. If nothing matches, the screen is
                        // left as it was.
                        for (int j = 0; j < TransactionBaseV2.promotionList.size(); j++) {
                            SalesRecord imageRecord = (SalesRecord) TransactionBaseV2.promotionList.get(j);
                            if (orderLine2.promoItemNumber.equals(imageRecord.customerCode)) {
                                intent = new Intent(productDetailsActivity, PromotionDetailsMainV1.class);
                                intent.putExtra("PromoItemNumber", orderLine2.promoItemNumber);
                                intent.putExtra("PromoTypeCode", imageRecord.typeCode);
                                intent.putExtra("PromoQualification", imageRecord.quantity);
                                // Route type 4 sends OrderTaking as the calling class, and every
                                // other route type sends InvoiceSales.
                                intent.putExtra("CallingClass", RouteControlRepository.routeType == 4 ? "OrderTaking" : "InvoiceSales");
                                intent.putExtra("CustomerID", CustomerData.customerId);
                                intent.putExtra("AllowCapQuota", imageRecord.warehouseCode);
                                CommonMethods.startPendingIntent(productDetailsActivity, intent, 6);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    AppHelper.logException("promotionClick", e, productDetailsActivity.getClass().getSimpleName());
                }
                return;
        }
    }
}
