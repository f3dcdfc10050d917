package app.ui2;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for a row with two labels, a check box, an icon and a container.
 */
public final class RowViewHolder6 {
    /**
     * All fields start null, and nothing in this class assigns them.
     */
    public LinearLayout container;
    public ImageView icon;
    public TextView primaryText;
    public TextView secondaryText;
    public CheckBox checkBox;
    public TextView itemLabel;
    public TextView orderLabel;
    public ImageView separatorImage;
    public LinearLayout rowLayout;
}
