/*
 * Tracks which group of an expandable list has just opened, for one of four screens picked by
 * mode. Mode 1 stores the index on StockTake and mode 2 selects the group on UnDeliveredOrder.
 * Mode 0 stores it on InvoiceSalesV2 and sets the action button to Clear or Copy from that line's
 * sales quantity. Every other mode keeps one group open at a time on EmptiesSummaryFragment.
 */
package app.listeners;

import android.widget.ExpandableListView;

import app.model.OrderLine2;
import app.ui4.EmptiesSummaryFragment;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.StockTake;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;
import com.evdenor.xnappsales.R;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    public final int mode;
    public final Object target;

    public GroupExpandListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        switch (mode) {
            case 1:
                StockTake stockTake = (StockTake) target;
                stockTake.expandedGroupIndex = groupPosition;
                return;
            case 2:
                UnDeliveredOrder unDeliveredOrder = (UnDeliveredOrder) target;
                unDeliveredOrder.expandableListView.setSelectedGroup(groupPosition);
                unDeliveredOrder.selectedChild = groupPosition;
                return;
            default:
                EmptiesSummaryFragment emptiesSummaryFragment = (EmptiesSummaryFragment) target;
                int previouslySelected = emptiesSummaryFragment.selectedGroup;
                // -1 means no group was open; opening the same group again doesn't collapse it.
                if ((previouslySelected != -1) && (groupPosition != previouslySelected)) {
                    emptiesSummaryFragment.listView.collapseGroup(previouslySelected);
                }
                // Saved after the collapse, so the next expand compares against this group.
                emptiesSummaryFragment.selectedGroup = groupPosition;
                return;
            case 0:
                InvoiceSalesV2 invoiceSalesV2 = (InvoiceSalesV2) target;
                try {
                    invoiceSalesV2.expandedGroupIndex = groupPosition;
                    // A sales quantity above 0 offers Clear; 0 or a negative one offers Copy.
                    if (((OrderLine2) invoiceSalesV2.orderItems.get(invoiceSalesV2.expandedGroupIndex)).salesQty > 0) {
                        invoiceSalesV2.actionButton.setText(invoiceSalesV2.getString(R.string.MenuBtnText_Clear));
                    } else {
                        invoiceSalesV2.actionButton.setText(invoiceSalesV2.getString(R.string.MenuBtnText_Copy));
                    }
                } catch (Exception e) {
                    // On failure, such as a position past orderItems, expandedGroupIndex is
                    // already set but the button text is left unchanged.
                    AppHelper.logException("onGroupExpand", e, GroupExpandListener.class.getSimpleName());
                }
        }
    }
}
