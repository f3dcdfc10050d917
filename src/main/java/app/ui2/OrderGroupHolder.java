package app.ui2;

import android.widget.TextView;

/**
 * Views of one list row, as OrderExpandableAdapter uses it. Fields are read and written directly.
 */
public final class OrderGroupHolder {
    public TextView name;
    public TextView price;
    public TextView qty;
}
