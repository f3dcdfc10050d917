/*
 * Row view references for the payment list, stored as the row's tag so reused rows skip the
 * lookups.
 */
package app.ui5;

import android.widget.ImageView;
import android.widget.TextView;

public final class PaymentRowHolder {
    public TextView nameText;
    public TextView amountText;
    public ImageView modeIcon;
}
