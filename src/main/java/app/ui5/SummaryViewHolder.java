package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SummaryViewHolder extends RecyclerView.ViewHolder {
    public TextView labelView;
    public TextView valueView;
    public TextView subValueView;
    public TextView extraView;

    public SummaryViewHolder(View itemView) {
        super(itemView);
    }
}
