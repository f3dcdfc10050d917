/*
 * Groups two text views, a checkbox and a layout for one claim row, with no behavior of its own.
 */
package app.ui2;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ClaimRowViewHolder {
    public TextView title;
    public TextView subtitle;
    public CheckBox checkBox;
    public LinearLayout layout;
}
