/*
 * Holds the views of one settlement row: title and value text, an icon and a check box.
 */
package app.ui2;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class SettlementRowHolder {
    public TextView titleView;
    public TextView valueView;
    public ImageView iconView;
    public CheckBox checkBox;
}
