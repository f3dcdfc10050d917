/*
 * Groups, in public fields, the layout, title and subtitle text views and check box of one row.
 */
package app.ui5;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CheckableRowViews {
    public LinearLayout rowLayout;
    public TextView titleView;
    public TextView subtitleView;
    public CheckBox checkBox;
}
