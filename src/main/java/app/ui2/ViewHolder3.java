/*
 * Holds references to the views of one list row. Every field is public and starts null, and
 * whoever builds the row sets them.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ViewHolder3 {
    public LinearLayout container;
    public TextView nameView;
    public TextView codeView;
    public ImageView icon;
    public TextView countView;
    public TextView priceView;
    public TextView code;
    public TextView desc;
    public TextView qty;
    public LinearLayout mainLayout;
}
