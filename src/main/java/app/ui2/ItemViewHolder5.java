/*
 * Holds the title, subtitle and icon views of one list row.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder5 {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
}
