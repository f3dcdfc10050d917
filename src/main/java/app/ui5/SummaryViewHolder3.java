/*
 * A plain holder for a row's title, sub and value views.
 */
package app.ui5;

import android.widget.TextView;

public final class SummaryViewHolder3 {
    public TextView subText;
    public TextView titleText;
    public TextView valueText;
}
