/*
 * RecyclerView view holder that exposes a list row's container, badge layout and nine text views
 * as public fields. The constructor assigns none of them, so they stay null until set. The static
 * getters read a field straight from the holder they are given.
 */
package app.ui5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ListItemHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
    public TextView priceView;
    public TextView statusView;
    public TextView footerView;
    public TextView codeView;
    public TextView quantityView;
    public TextView amountView;

    public RelativeLayout badgeLayout;
    public ListItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns the holder's titleView, not its container field; a null holder throws
     * NullPointerException.
     */
    public static TextView getContainer(ListItemHolder holder) {
        return holder.titleView;
    }

    /**
     * Returns the field as stored, which is null if it was never assigned.
     */
    public static RelativeLayout getBadgeLayout(ListItemHolder holder) {
        return holder.badgeLayout;
    }

    public static TextView getValueView(ListItemHolder holder) {
        return holder.valueView;
    }

    public static TextView getStatusView(ListItemHolder holder) {
        return holder.statusView;
    }
}
