package app.ui2;

import android.widget.TextView;

/**
 * Views of one list row, as PreOrderAdapter uses it. Fields are read and written directly.
 */
public final class PreOrderRowHolder {
    public TextView preorderName;
    public TextView preorderDate;
}
