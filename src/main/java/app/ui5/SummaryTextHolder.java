/*
 * Plain container grouping three text views; it is not a RecyclerView holder.
 */
package app.ui5;

import android.widget.TextView;

public final class SummaryTextHolder {
    public TextView nameView;
    public TextView priceView;
    public TextView totalView;
}
