/*
 * Holds the label, icon and container views of one list row.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViewHolder3 {
   public TextView label;
   public ImageView icon;
   public LinearLayout container;
}
