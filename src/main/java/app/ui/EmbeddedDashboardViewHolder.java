/*
 * Row holder whose name and date views stay null until DashboardAdapter's onCreateViewHolder
 * assigns them.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class EmbeddedDashboardViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView, dateView;

    public EmbeddedDashboardViewHolder(View rowView) {
        super(rowView);
    }
}
