/*
 * Holds references to one TextView and one ImageView and has no behavior.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder5 {
    public TextView titleView;
    public ImageView iconView;
}
