/*
 * Holds two text views, a primary and a secondary one.
 */
package app.ui2;

import android.widget.TextView;

public final class TwoLineViewHolder {
    public TextView primaryText;
    public TextView secondaryText;
}
