package app.ui2;

import android.widget.TextView;

/**
 * Views of one list row, as CashCollectionAdapter uses it. Fields are read and written directly.
 */
public final class CashKeyHolder {
    public TextView denominationView;
    public TextView countView;
    public TextView amountView;
}
