/*
 * RecyclerView holder with primary and secondary TextView fields, which stay null until a caller
 * assigns them.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TwoLineViewHolder extends RecyclerView.ViewHolder {
    public TextView primaryText;
    public TextView secondaryText;
    public TwoLineViewHolder(View view) {
        super(view);
    }
}
