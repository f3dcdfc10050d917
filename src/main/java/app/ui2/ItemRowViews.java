/*
 * Holds the icon and four text views of one item row, filled and read by callers.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemRowViews {
    public ImageView icon;
    public TextView titleText;
    public TextView subtitleText;
    public TextView valueText;
    public TextView amountText;

}
