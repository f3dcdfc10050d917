/*
 * Plain holder for five text views and one image view of a list row, with no behaviour of its own.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class GroupViewHolder {
    public TextView title;
    public TextView subtitle;
    public TextView detail;
    public TextView status;
    public TextView value;
    public ImageView icon;
}
