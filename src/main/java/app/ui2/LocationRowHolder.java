package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one list row, as MerchandiseLocationAdapter uses it. Fields are read and written directly.
 */
public final class LocationRowHolder {
    public TextView title;
    public ImageView icon;
}
