package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as CustomerMessageExpandableAdapter uses it. Fields are read and written directly.
 */
public final class CustomerMessageHeaderHolder {
    public TextView nameView;
    public TextView subtitleView;
    public TextView indexView;
    public TextView codeView;
    public LinearLayout row1Layout;
    public LinearLayout row2Layout;
}
