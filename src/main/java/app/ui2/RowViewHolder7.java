/*
 * Holds a list row's two text views so they are looked up once and then reused.
 */
package app.ui2;

import android.widget.TextView;

public final class RowViewHolder7 {
    public TextView primaryText;
    public TextView secondaryText;
}
