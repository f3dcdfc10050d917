/*
 * A plain holder of public view references (title, subtitle and detail text, an icon and a
 * container layout) that does no work itself.
 */
package app.listeners;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder2 {

    public TextView titleView;
    public TextView subtitleView;
    public ImageView icon;
    public LinearLayout container;
    public TextView detailView;
}
