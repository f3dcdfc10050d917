/*
 * Holds the title text view and icon image view of one list row.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder2 {
    public TextView title;
    public ImageView icon;
}
