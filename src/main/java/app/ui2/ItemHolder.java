/*
 * Plain holder for one row's container layout and its four text views, with no behaviour of its
 * own.
 */
package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemHolder {
    public LinearLayout container;
    public TextView label;
    public TextView count;
    public TextView detail;
    public TextView amount;
}
