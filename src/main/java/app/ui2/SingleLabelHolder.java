package app.ui2;

import android.widget.TextView;

/**
 * Holds the {@link TextView} of a list row.
 */
public final class SingleLabelHolder {
    /**
     * Sole view of the row.
     */
    public TextView label;
}
