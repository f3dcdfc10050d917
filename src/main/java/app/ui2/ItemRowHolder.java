package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for a row with a title, an icon and a container.
 */
public final class ItemRowHolder
{
    public TextView title;
    public ImageView icon;
    public LinearLayout container;
}
