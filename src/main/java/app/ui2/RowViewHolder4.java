/*
 * Holds references to a row's container and three text views for a RecyclerView adapter.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RowViewHolder4 extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public TextView valueView;
    public TextView subtitleView;
    public TextView titleView;


    /**
     * Only passes the row view to ViewHolder; the four fields stay null until assigned after
     * construction.
     */
    public RowViewHolder4(View view) {
        super(view);
    }
}
