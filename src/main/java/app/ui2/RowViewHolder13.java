/*
 * Plain holder for a row's views: name text, icon, name and value row layouts, and total and value
 * text.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViewHolder13 {
    public TextView nameText;
    public ImageView iconImage;
    public LinearLayout nameRow;
    public TextView totalText;
    public LinearLayout valueRow;
    public TextView valueText;
}
