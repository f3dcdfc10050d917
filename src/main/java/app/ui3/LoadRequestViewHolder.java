/*
 * Caches the clickable row and the icon, name and second text view of one load-request list row.
 */
package app.ui3;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LoadRequestViewHolder {
    public LinearLayout row;
    public ImageView icon;
    public TextView nameView;
    public TextView qtyView;
    public LoadRequestViewHolder() {}
}
