/*
 * Plain holder for one list row's three text views, its count view and its row layout.
 */
package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder6 {
    // Declare views
    public TextView labelView;
    public TextView valueView;
    public LinearLayout rowLayout;
    public TextView countView;
}
