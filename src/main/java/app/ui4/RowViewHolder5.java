package app.ui4;

import android.widget.TextView;

/**
 * Holds the four text views of one list row.
 */
public final class RowViewHolder5 {
    public TextView primaryText;
    public TextView secondaryText;
    public TextView tertiaryText;
    public TextView quaternaryText;
}
