package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one list row, as ReminderListAdapter uses it. Fields are read and written directly.
 */
public final class ReminderRowHolder {
    public TextView titleView;
    public ImageView iconView;
}
