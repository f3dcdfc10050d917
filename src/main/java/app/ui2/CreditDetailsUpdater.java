/*
 * Sends a credit-limit update for a CustomerProfileCreditDetails screen and hands the outcome back
 * through that screen's mainHandler. run passes amount, code, mode and the screen's layoutMode to
 * updateCustomerCreditLimit, stores the returned text in pendingText, and then posts
 * ActionRunnable(this, 0).
 */
package app.ui2;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.CustomerProfileCreditDetails;
import com.evdenor.xnappsales.R;

public final class CreditDetailsUpdater implements Runnable {

    public final double amount;
    public final int code;
    public final CustomerProfileCreditDetails details;
    public final boolean flag;
    public final int mode;

    public CreditDetailsUpdater(CustomerProfileCreditDetails creditDetails, double amount, int code, int mode, boolean flag) {
        this.details = creditDetails;
        this.amount = amount;
        this.code = code;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public final void run() {
        CustomerProfileCreditDetails creditDetails = this.details;
        try {
            // On an exception, pendingText keeps its earlier value, and the failure message is
            // shown before the post below.
            creditDetails.pendingText = creditDetails.creditDataLoader.updateCustomerCreditLimit(this.amount, this.code, this.mode, creditDetails.layoutMode);
        } catch (Exception e) {
            MessageBuilder.create(creditDetails, 0, 2, creditDetails.getString(R.string.Msg_Failed)).show();
            AppHelper.logException("updateValuesWithAPI->API Call", e, CreditDetailsUpdater.class.getSimpleName());
        }
        try {
            // Posted even after a failure, so ActionRunnable also runs with the unchanged
            // pendingText.
            CustomerProfileCreditDetails.mainHandler.post(new ActionRunnable(this, 0));
        } catch (Exception e) {
            AppHelper.logException("updateValuesWithAPI->Handler Exception", e, CreditDetailsUpdater.class.getSimpleName());
        }
    }
}
