/*
 * Groups one sales row's layout with its label, count, amount and date text views, and has no
 * logic of its own.
 */
package app.ui4;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class SalesRowHolder {
    public LinearLayout rowLayout;
    public TextView labelText;
    public TextView countText;
    public TextView amountText;
    public TextView dateText;
}
