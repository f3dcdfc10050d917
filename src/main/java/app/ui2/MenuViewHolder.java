/*
 * Keeps the views of one RecyclerView row; the fields start null because the constructor only
 * hands the view to the base class, so the creator must assign them.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MenuViewHolder extends RecyclerView.ViewHolder {
    public TextView itemName;
    public TextView dateText;
    public TextView statusText;
    public TextView price;
    public TextView quantity;
    public LinearLayout container;

    public MenuViewHolder(View v) {
        super(v);
    }
}
