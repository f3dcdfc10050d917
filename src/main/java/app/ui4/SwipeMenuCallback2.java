/*
 * Responds to a swipe on a customer row by first clearing the row's offset. It then either flips
 * between the customer info view and the menu view, or rebinds the row. The choice depends on the
 * swipe direction given at construction and on whether the fragment's customer adapter reports the
 * row as selected.
 */
package app.ui4;

import androidx.recyclerview.widget.RecyclerView;

import app.util4.CommonMethods;
import com.evdenor.xnappsales.R;

/**
 * Passes 8 to the superclass when swipeDirection is 1, and 4 otherwise.
 */
public final class SwipeMenuCallback2 extends androidx.recyclerview.widget.z_2 {
    public final int swipeDirection;
    public final ServicedCustomerFragment fragment;
    
    public SwipeMenuCallback2(ServicedCustomerFragment fragment, int swipeDirection) {
        super((swipeDirection == 1)? 8 : 4);
        this.swipeDirection = swipeDirection;
        this.fragment = fragment;
    }
    
    @Override
    public void g(RecyclerView.ViewHolder viewHolder, int i) {
        // Direction 0 opens the menu on an unselected row (info to menu) and only rebinds a
        // selected row or one with no adapter position (-1). Other directions flip a selected row
        // back from menu to info and rebind the rest.
        switch (swipeDirection) {
            case 0:
                // Clears the offset the swipe left on the row view before it is flipped or
                // rebound.
                viewHolder.itemView.setTranslationX(0);
                viewHolder.itemView.setTranslationY(0);

                final int adapterPosition = viewHolder.getAdapterPosition();
                if(adapterPosition == -1 || fragment.customerAdapter.isItemSelected(adapterPosition))
                {
                    fragment.customerAdapter.notifyItemChanged(adapterPosition);
                }
                else
                {
                    CommonMethods.flipViews(viewHolder.itemView.findViewById(R.id.llCustomerInfo),
                            viewHolder.itemView.findViewById(R.id.llMenuView),
                            adapterPosition, i, fragment.customerAdapter, false);
                }

                return;

            default:
                final int position = viewHolder.getAdapterPosition();
                viewHolder.itemView.setTranslationX(0);
                viewHolder.itemView.setTranslationY(0);

                // The -1 test comes first, so isItemSelected is never asked about a row that has
                // no adapter position.
                if(position != -1 && fragment.customerAdapter.isItemSelected(position))
                {
                    CommonMethods.flipViews(viewHolder.itemView.findViewById(R.id.llMenuView),
                            viewHolder.itemView.findViewById(R.id.llCustomerInfo),
                            position, i, fragment.customerAdapter,
                            false);

                }
                else
                    fragment.customerAdapter.notifyItemChanged(position);
        }
    }
}
