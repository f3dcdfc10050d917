package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * ItemViewHolder2 holds the views of one list row.
 */
public final class ItemViewHolder2
{
    /**
     * All four fields start null until they are assigned.
     */
    public ImageView iconView;
    public TextView labelText;
    public LinearLayout container;
    public Switch toggle;
}
