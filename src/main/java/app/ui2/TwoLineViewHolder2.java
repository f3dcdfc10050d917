/*
 * Plain holder for a row's title and subtitle text views.
 */
package app.ui2;

import android.widget.TextView;

public final class TwoLineViewHolder2 {
    public TextView titleView;
    public TextView subtitleView;
}
