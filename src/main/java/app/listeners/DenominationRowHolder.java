/*
 * Holds the denomination, count and amount text views of one cash row.
 */
package app.listeners;

import android.widget.TextView;

public final class DenominationRowHolder {

    public TextView denominationView;
    public TextView countView;
    public TextView amountView;


}
