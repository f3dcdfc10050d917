package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as CheckListAdapter uses it. Fields are read and written directly.
 */
public final class CheckListRowHolder {
    public TextView label;
    public ImageView icon;
    public LinearLayout container;
}
