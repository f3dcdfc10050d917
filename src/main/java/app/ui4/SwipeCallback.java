/*
 * Resets a swiped row of UnplannedCustomerFragment to its rest position and flips between the
 * row's customer-info and menu panels, depending on the adapter's selection state. kind sets the
 * value given to the superclass, 8 for kind 1 and 4 otherwise, and also sets which way the flip
 * goes.
 */
package app.ui4;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.z_2;

import com.evdenor.xnappsales.R;

import app.util4.CommonMethods;

public final class SwipeCallback extends z_2 {

    public final UnplannedCustomerFragment parent;
    public final int kind;

    public SwipeCallback(UnplannedCustomerFragment unplannedCustomerFragment, int kind) {
        super(kind == 1 ? 8 : 4);
        this.kind = kind;
        this.parent = unplannedCustomerFragment;
    }

    // Kind 0 swaps the customer info for the row menu, any other kind swaps it back.
    @Override
    public final void g(RecyclerView.ViewHolder viewHolder, int i) {
        switch (kind) {
            case 0:
                // Translation is cleared first so the flipped row is drawn in place rather than
                // where the swipe left it.
                viewHolder.itemView.setTranslationX(0.0f);
                viewHolder.itemView.setTranslationY(0.0f);
                int adapterPosition = viewHolder.getAdapterPosition();
                UnplannedCustomerFragment unplannedCustomerFragment = parent;
                // -1 is RecyclerView.NO_POSITION. Rows without a position, or rows already
                // selected, are only rebound instead of flipped.
                if (adapterPosition != -1 && !unplannedCustomerFragment.adapter.isItemSelected(adapterPosition)) {
                    CommonMethods.flipViews(viewHolder.itemView.findViewById(R.id.llCustomerInfo), viewHolder.itemView.findViewById(R.id.llMenuView), adapterPosition, i, unplannedCustomerFragment.adapter, false);
                    return;
                } else {
                    unplannedCustomerFragment.adapter.notifyItemChanged(adapterPosition);
                    return;
                }
            default:
                int swipedPosition = viewHolder.getAdapterPosition();
                viewHolder.itemView.setTranslationX(0.0f);
                viewHolder.itemView.setTranslationY(0.0f);
                UnplannedCustomerFragment owner = parent;
                // Mirror of kind 0: only a selected row flips back to its customer info.
                if (swipedPosition != -1 && owner.adapter.isItemSelected(swipedPosition)) {
                    CommonMethods.flipViews(viewHolder.itemView.findViewById(R.id.llMenuView), viewHolder.itemView.findViewById(R.id.llCustomerInfo), swipedPosition, i, owner.adapter, false);
                    return;
                } else {
                    owner.adapter.notifyItemChanged(swipedPosition);
                    return;
                }
        }
    }
}
