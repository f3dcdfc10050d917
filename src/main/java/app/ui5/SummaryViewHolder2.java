/*
 * Holds a row's title, detail text and row view; the constructor leaves all three fields null for
 * the caller to assign.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SummaryViewHolder2 extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView detailText;
    public View rowView;

    public SummaryViewHolder2(View view) {
        super(view);
    }
}
