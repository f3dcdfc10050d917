/*
 * A RecyclerView holder whose constructor only stores the row view. Its text and button fields
 * start as null until the adapter assigns them.
 */
package app.ui5;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public TextView amountText;
    public TextView dateText;
    public TextView detailText;
    public Button actionButton;

    public TextView noteText;
    public TextView statusText;

    public TextView subtitleText;
    public TextView titleText;

    public ItemViewHolder(View view) {
        super(view);
    }


}
