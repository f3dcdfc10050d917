package app.ui4;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;

/**
 * Flips a row of the unserviced customer list between its customer info view and its menu view.
 * The constructor passes 8 to the base class for mode 1 and 4 for any other mode. In mode 0, g
 * flips from info to menu, but only for rows the adapter does not mark as selected. In other
 * modes, g flips back from menu to info, and only for selected rows. Any other row is redrawn by
 * its adapter.
 */
public final class SwipeMenuCallback3 extends androidx.recyclerview.widget.z_2
{
    public final int mode;
    public final UnservicedCustomerFragment fragment;

    public SwipeMenuCallback3(UnservicedCustomerFragment fragment, int mode)
    {
        super(mode == 1 ? 8 : 4);
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void g(RecyclerView.ViewHolder holder, int direction)
    {
        switch (mode)
        {
            case 0:
            {
                View itemView;
                // The item's translation is reset, so the row does not stay shifted after the
                // gesture.
                holder.itemView.setTranslationX(0);
                holder.itemView.setTranslationY(0);
                itemView = holder.itemView;

                int position = holder.getAdapterPosition();
                UnservicedCustomerFragment f = fragment;
                // A row with no adapter position, or one already selected, is rebound to its
                // previous state instead of being flipped.
                if (position == RecyclerView.NO_POSITION || f.adapter.isItemSelected(position))
                {
                    f.adapter.notifyItemChanged(position);
                }
                else
                {
                    // Argument order sets the direction: customer info flips out and the menu
                    // flips in.
                    CommonMethods.flipViews(
                            itemView.findViewById(R.id.llCustomerInfo),
                            itemView.findViewById(R.id.llMenuView),
                            position, direction, f.adapter, false);
                }

                break;
            }
            default:
            {
                int position = holder.getAdapterPosition();
                holder.itemView.setTranslationX(0);
                holder.itemView.setTranslationY(0);
                View itemView = holder.itemView;

                UnservicedCustomerFragment f = fragment;
                // This test is the reverse of mode 0: only selected rows are flipped.
                if (position == RecyclerView.NO_POSITION || !f.adapter.isItemSelected(position))
                {
                    f.adapter.notifyItemChanged(position);
                }
                else
                {
                    // Views are passed in the reverse order, so the menu flips out and the
                    // customer info flips back in.
                    CommonMethods.flipViews(
                            itemView.findViewById(R.id.llMenuView),
                            itemView.findViewById(R.id.llCustomerInfo),
                            position, direction, f.adapter, false);
                }
            }
        }
    }
}
