package app.ui4;

import android.widget.TextView;

/**
 * Holder for a single label TextView, set and read by callers.
 */
public final class ItemLabelHolder {
    public TextView label;
}
