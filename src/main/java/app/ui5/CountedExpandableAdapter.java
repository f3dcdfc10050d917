/*
 * Base for an expandable-list adapter whose shape is fixed at construction: every group reports
 * the same child count, and group and child ids are just their positions. Group and child objects
 * are null, ids are not stable, and children are selectable only in EmptiesReturnAdapter2
 * instances; subclasses supply the views.
 */
package app.ui5;

import android.widget.BaseExpandableListAdapter;

public abstract class CountedExpandableAdapter extends BaseExpandableListAdapter {
    public final int groupCount, childCount;

    public CountedExpandableAdapter(int groupCount, int childCount) {
        this.groupCount = groupCount;
        this.childCount = childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are positions, so they cannot follow an item when the data changes.
     */
    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childCount;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return this instanceof EmptiesReturnAdapter2;
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }
}
