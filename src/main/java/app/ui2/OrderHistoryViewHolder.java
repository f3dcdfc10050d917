package app.ui2;

import android.widget.TextView;

/**
 * Views of one list row, as OrderHistoryAdapter uses it. Fields are read and written directly.
 */
public final class OrderHistoryViewHolder {
    public TextView orderNoView;
    public TextView dateView;
    public TextView amountView;
    public TextView statusView;
}
