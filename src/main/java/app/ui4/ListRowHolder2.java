/*
 * Plain holder for one row's icon and its title, date, subtitle, status and amount text views.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

public final class ListRowHolder2 {
    public ImageView iconView;
    public TextView titleView;
    public TextView dateView;
    public TextView subtitleView;
    public TextView statusView;
    public TextView amountView;
}
