/*
 * Caches a row's name and address views so recycled rows skip lookups.
 */
package ui2;

import android.widget.TextView;

public final class ViewHolder {
    public TextView nameView;
    public TextView addressView;
}
