package app.ui2;

import android.widget.TextView;

/**
 * This class holds the label view of a row in a list.
 */
public final class TextItemViewHolder {

    /**
     * Stays null until the adapter assigns it.
     */
    public TextView labelView;
}
