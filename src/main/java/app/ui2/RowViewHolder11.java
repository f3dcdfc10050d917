/*
 * Holds references to one row's container layout, check box and label text.
 */
package app.ui2;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViewHolder11 {
    public LinearLayout container;
    public CheckBox checkBox;
    public TextView label;
}
