package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one list row, as SalesDetailsAdapter uses it. Fields are read and written directly.
 */
public final class SalesRowHolder {
    public ImageView icon;
    public TextView valueText;
    public TextView subtitleText;
    public TextView amountText;
    public TextView titleText;
}
