/*
 * Caches the four TextViews of a purchase invoice row, kept as the row view's tag.
 */
package app.ui3;

import android.widget.TextView;

public final class InvoiceViewHolder {
    public TextView docNumberView;
    public TextView docDateView;
    public TextView docStatusView;
    public TextView docAmountView;
    public InvoiceViewHolder() {}
}
