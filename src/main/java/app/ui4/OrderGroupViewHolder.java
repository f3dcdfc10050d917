/*
 * Caches the six views of one order group row so OrderExpandableAdapter3 can reach them on
 * recycled rows without repeated lookups.
 */
package app.ui4;

import android.widget.CheckBox;
import android.widget.TextView;

public final class OrderGroupViewHolder {
    public TextView nameText;
    public TextView codeText;
    public TextView totalText;
    public TextView discountText;
    public CheckBox selectCheckBox;
    public TextView itemCountText;
}
