package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the container and the two text views of one list row.
 */
public final class SummaryRowHolder {
    /** row container */
    public LinearLayout container;
    /** row label text */
    public TextView labelText;
    /** row value text */
    public TextView valueText;
}
