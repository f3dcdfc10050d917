/*
 * Groups a row's container and three text views; all fields are set from outside.
 */
package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViewHolder12 {
    public LinearLayout container;
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
}
