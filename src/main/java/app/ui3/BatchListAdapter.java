/*
 * Serves the batch rows of screen.batchRows to an expandable list as flat groups with no children.
 * The adapter holds no copy of the rows: counts and items are read live from the screen's list, so
 * edits made there show after a notify. Each bound row gets a click handler that carries its group
 * position back through this adapter.
 */
package app.ui3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.inventory.LTItemBatchCodes;

import app.ui2.ItemClickHandler7;

import java.util.HashMap;

/**
 * The batch rows of an item on the load transfer batch screen: one group per row of
 * screen.batchRows with its batch code and entered quantity, and no children. A tap selects the
 * row for the keypad (ItemClickHandler7 kind 4).
 */
public final class BatchListAdapter extends BaseExpandableListAdapter {
    public final LTItemBatchCodes screen;

    public BatchListAdapter(LTItemBatchCodes screen) {
        this.screen = screen;
    }

    @Override
    public int getGroupCount() {
        // The list is read on each call, so adding or removing batch rows needs
        // notifyDataSetChanged to refresh the view.
        return screen.batchRows.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With zero children the list never expands a group, so getChild and getChildView are not
        // reached.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return screen.batchRows.get(groupPosition);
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

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they shift whenever rows are inserted or removed.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Parent is passed with attachToRoot false so the row takes the list's layout params
            // without being added to it twice.
            convertView = LayoutInflater.from(screen).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Each row must be a String map keyed "BatchCode" and "EnteredQty".
        HashMap<String, String> row = screen.batchRows.get(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(row.get("BatchCode"));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(row.get("EnteredQty"));
        // A fresh listener is set on every bind, so a recycled view always reports the position it
        // now shows, not the one it was first inflated for.
        convertView.setOnClickListener(new ItemClickHandler7(groupPosition, 4, this));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
