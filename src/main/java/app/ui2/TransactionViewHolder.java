package app.ui2;

import android.widget.TextView;

/**
 * Views of one list row, as WalletTransactionAdapter uses it. Fields are read and written directly.
 */
public final class TransactionViewHolder {
    public TextView amount;
    public TextView budgetUtilized;
    public TextView mode;
    public TextView dateTime;
    public TextView currency;
    public TextView currency2;
    public TextView type;
}
