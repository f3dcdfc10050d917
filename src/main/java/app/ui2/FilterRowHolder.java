package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as FilterAndSummaryAdapter uses it. Fields are read and written directly.
 */
public final class FilterRowHolder {
    public TextView nameView;
    public ImageView arrowView;
    public LinearLayout rowLayout;
    public View toggleSwitch;
}
