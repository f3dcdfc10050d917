/*
 * Plain holder grouping a row's container layout and four text views, with no behaviour.
 */
package app.listeners;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder {
    public LinearLayout container;
    public TextView detailView;
    public TextView subtitleView;
    public TextView titleView;
    public TextView valueView;
}
