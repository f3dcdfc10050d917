/*
 * Keeps a fragment's selectedReports in step with checkbox toggles in one of three expandable
 * adapter classes. listenerType chooses the class that owner is cast to, and position picks the
 * row from that adapter's list. Checking a box adds the row's map and unchecking removes it.
 */
package app.ui4;

import android.widget.CompoundButton;

import app.ui5.CountedExpandableAdapter;

import java.util.HashMap;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * 0 means OrderExpandableAdapter, 1 means OrderExpandableAdapter2, and any other value means
     * OrderExpandableAdapter3. An owner of a different class throws ClassCastException on the
     * first toggle.
     */
    public final int listenerType;
    public final CountedExpandableAdapter owner;
    /**
     * Index into the adapter's groups list, or into its orders list for the default type.
     */
    public final int position;

    public CheckedChangeListener(CountedExpandableAdapter owner, int position, int listenerType) {
        this.listenerType = listenerType;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (listenerType) {
            case 0: {
                int index = position;
                OrderExpandableAdapter adapter = (OrderExpandableAdapter) owner;
                // The row is added on every check event, so the list holds one entry per check
                // that has no matching uncheck.
                if (isChecked)
                    adapter.owner.selectedReports.add((HashMap) adapter.groups.get(index));
                else
                    adapter.owner.selectedReports.remove(adapter.groups.get(index));
                break;
            }
            case 1: {
                int index = position;
                OrderExpandableAdapter2 adapter = (OrderExpandableAdapter2) owner;
                if (isChecked)
                    adapter.fragment.selectedReports.add((HashMap) adapter.groups.get(index));
                else
                    adapter.fragment.selectedReports.remove(adapter.groups.get(index));
                break;
            }
            default: {
                int index = position;
                // The third adapter type keeps its rows in orders, not groups.
                OrderExpandableAdapter3 adapter = (OrderExpandableAdapter3) owner;
                if (isChecked)
                    adapter.fragment.selectedReports.add((HashMap) adapter.orders.get(index));
                else
                    adapter.fragment.selectedReports.remove(adapter.orders.get(index));
            }
        }
    }
}
