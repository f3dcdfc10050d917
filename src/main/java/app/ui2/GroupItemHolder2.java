package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as ContractsExpandableAdapter uses it. Fields are read and written directly.
 */
public final class GroupItemHolder2 {
    public TextView tvSr;
    public TextView tvDesc;
    public TextView tvBudget;
    public TextView tvSpent;
    public LinearLayout rowlayout;
}
