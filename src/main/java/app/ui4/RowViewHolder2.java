/*
 * Plain holder for a list row's title text and its container layout.
 */
package app.ui4;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViewHolder2 {
    public TextView title;
    public LinearLayout container;
}
