/*
 * Caches the four TextViews of a load-sheet adjustment group row, kept as that row's tag.
 */
package app.ui3;

import android.widget.TextView;

public final class GroupViewHolder {
    public TextView numberView;
    public TextView dateView;
    public TextView statusView;
    public TextView amountView;
    public GroupViewHolder() {}
}
