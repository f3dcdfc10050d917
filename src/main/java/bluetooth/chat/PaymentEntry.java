/*
 * A payment amount and the department whose letter prefixes it when sent.
 */
package bluetooth.chat;

import app.data.LoyaltyManager;

public final class PaymentEntry {
    public LoyaltyManager amount;
    public int department;

    public final boolean isAmountEmpty() {
        return amount == null || amount.hasNoValue();
    }
}
