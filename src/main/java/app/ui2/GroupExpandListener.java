/*
 * Handles group-expand events for several expandable lists, with kind choosing how target is cast
 * and which screen state is updated. Kinds 0 and 2 record the expanded group on the screen. Kinds
 * 1 and 3 keep at most one group open by collapsing the one recorded before. Any other kind
 * forwards the event, with the fragment's items, to a shared static handler.
 */
package app.ui2;

import android.widget.ExpandableListView;

import app.model.OrderLine2;
import app.ui4.NonInvoiceEmptiesReturnFragment;
import com.evdenor.xnapppresales.forms.ContractsMain;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.orderrequest.FilterOrderRequestStatus;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    // Selects which screen this listener serves.
    public final int kind;
    /**
     * Cast in onGroupExpand according to kind; a target of another type throws ClassCastException
     * there, before any try block.
     */
    public final Object target;

    public GroupExpandListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.ExpandableListView.OnGroupExpandListener
    public final void onGroupExpand(int groupPosition) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                OrderTakingV2 orderTakingV2 = (OrderTakingV2) target;
                try {
                    // The index is stored before the row lookup, so it is kept even when the
                    // lookup fails. The button reads Clear for a row whose quantity is above zero,
                    // e.g. 2.0, and Copy for 0 or less.
                    orderTakingV2.expandedGroupIndex = groupPosition;
                    if (((OrderLine2) orderTakingV2.orderItems.get(groupPosition)).quantity > 0.0d) {
                        orderTakingV2.copyButton.setText(orderTakingV2.getString(R.string.MenuBtnText_Clear));
                        return;
                    } else {
                        orderTakingV2.copyButton.setText(orderTakingV2.getString(R.string.MenuBtnText_Copy));
                        return;
                    }
                } catch (Exception e) {
                    // An index outside orderItems or a null element ends here and is only logged;
                    // the button text stays as it was.
                    AppHelper.logException("onGroupExpand", e, GroupExpandListener.class.getSimpleName());
                    return;
                }
            case 1:
                ContractsMain contractsMain = (ContractsMain) target;
                int previousGroup = contractsMain.selectedGroup;
                // -1 means no group is recorded. Expanding group 3 while group 1 is recorded
                // collapses 1 first; re-expanding the recorded group collapses nothing.
                if (previousGroup != -1 && groupPosition != previousGroup) {
                    contractsMain.exListView.collapseGroup(previousGroup);
                }
                contractsMain.selectedGroup = groupPosition;
                return;
            case 2:
                ((StockTakeV2) target).openedGroupIndex = groupPosition;
                return;
            case 3:
                FilterOrderRequestStatus filterOrderRequestStatus = (FilterOrderRequestStatus) target;
                int previousStatusGroup = filterOrderRequestStatus.selectedGroup;
                // Same single-open rule as kind 1, applied to the status filter list.
                if (previousStatusGroup != -1 && groupPosition != previousStatusGroup) {
                    filterOrderRequestStatus.listView.collapseGroup(previousStatusGroup);
                }
                filterOrderRequestStatus.selectedGroup = groupPosition;
                return;
            default:
                NonInvoiceEmptiesReturnActivity.eventHandler.onGroupExpand(groupPosition, ((NonInvoiceEmptiesReturnFragment) target).items);
                return;
        }
    }
}
