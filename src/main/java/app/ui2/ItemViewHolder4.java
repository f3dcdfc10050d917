/*
 * Holds the title, subtitle, date, amount and status text views of one list row.
 */
package app.ui2;

import android.widget.TextView;

public final class ItemViewHolder4 {
    public TextView titleView;
    public TextView subtitleView;
    public TextView dateView;
    public TextView amountView;
    public TextView statusView;
}
