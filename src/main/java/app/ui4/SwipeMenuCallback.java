/*
 * Reacts to a swipe on a customer row by flipping between its info view and its menu view. Mode 0
 * flips from info to menu for rows the adapter doesn't mark as selected. Any other mode flips back
 * from menu to info for selected rows, and every remaining swipe just rebinds the row through
 * notifyItemChanged.
 */
package app.ui4;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.z_2;

import com.evdenor.xnappsales.R;

import app.util4.CommonMethods;

public final class SwipeMenuCallback
        extends z_2 {
    public final int mode;
    public final NewlyAddedCustomerFragment owner;

    public SwipeMenuCallback(NewlyAddedCustomerFragment owner, int mode) {
        super(mode == 1 ? 8 : 4);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void g(RecyclerView.ViewHolder viewHolder, int direction) {
        switch (this.mode) {
            case 0: {
                // The swipe translation is reset first, so the row is back in place before
                // flipping or rebinding.
                viewHolder.itemView.setTranslationX(0.0f);
                viewHolder.itemView.setTranslationY(0.0f);
                int position = viewHolder.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, so flipViews is never called with it.
                if (position != -1 && !this.owner.adapter.isItemSelected(position)) {
                    CommonMethods.flipViews(viewHolder.itemView.findViewById(R.id.llCustomerInfo), viewHolder.itemView.findViewById(R.id.llMenuView), position, direction, this.owner.adapter, true);
                    return;
                }
                this.owner.adapter.notifyItemChanged(position);
                return;
            }
            default: {
                int position = viewHolder.getAdapterPosition();
                viewHolder.itemView.setTranslationX(0.0f);
                viewHolder.itemView.setTranslationY(0.0f);
                if (position != -1 && this.owner.adapter.isItemSelected(position)) {
                    CommonMethods.flipViews(viewHolder.itemView.findViewById(R.id.llMenuView), viewHolder.itemView.findViewById(R.id.llCustomerInfo), position, direction, this.owner.adapter, true);
                    return;
                }
                this.owner.adapter.notifyItemChanged(position);
                return;
            }
        }
    }
}
