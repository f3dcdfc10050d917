package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * RowViewHolder2 holds the views of one list row.
 */
public final class RowViewHolder2
{
    /**
     * All four fields start null until they are assigned.
     */
    public TextView titleText;
    public TextView detailText;
    public TextView amountText;
    public LinearLayout container;
}
