/*
 * Holds references to three text views of one list row.
 */
package app.ui2;

import android.widget.TextView;

public final class RowViewHolder {
    public TextView primaryView;
    public TextView secondaryView;
    public TextView tertiaryView;
}
