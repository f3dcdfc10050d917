package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Contains {@link TextView} components that represents the attributes of each row.
 */
public final class DetailRowHolder3 {
    /**
     * Row container together with four labels and one icon.
     */
    public LinearLayout container;
    public TextView value,
                    extra,
                    title,
                    subtitle;
    public ImageView icon;
}
