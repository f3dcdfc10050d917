/*
 * Collapses the previously expanded group of a LocationList's list whenever another one expands,
 * tracking the last expanded position.
 */
package app.ui2;

import android.widget.ExpandableListView;

import com.evdenor.xnapppresales.forms.LocationList;

public final class GroupExpandHandler implements ExpandableListView.OnGroupExpandListener {
    public int lastExpandedGroup;
    public final LocationList list;

    public GroupExpandHandler(LocationList list) {
        this.list = list;
        // -1 means no group has been expanded yet.
        this.lastExpandedGroup = -1;
    }

    // Keeps only one group expanded at a time
    @Override
    public final void onGroupExpand(int groupPosition) {
        // Expanding 2 then 5 collapses 2 and records 5.
        if (groupPosition != this.lastExpandedGroup) {
            this.list.expListView.collapseGroup(this.lastExpandedGroup);
        }

        this.lastExpandedGroup = groupPosition;
    }
}
