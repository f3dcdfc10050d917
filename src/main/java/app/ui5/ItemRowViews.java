/*
 * Groups the layout, five text views and icon of one item row in public fields, with no behaviour
 * of its own.
 */
package app.ui5;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemRowViews {
    public LinearLayout rowLayout;
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
    public TextView priceView;
    public TextView statusView;
    public ImageView iconView;
}
