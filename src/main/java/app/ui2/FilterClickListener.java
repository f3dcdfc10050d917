/*
 * Applies a tap on a row of the filter hierarchy list to the owning FilterHierarchy screen. It
 * records the row index and a selected value for the row's level. It then reloads dependent
 * spinners or the child level, depending on filterType, level and screenType. Finally it collapses
 * the group and, once a filter is chosen, returns the response. Everything it changes lives on the
 * FilterHierarchy reached through the adapter.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Click listener for filter hierarchy items.
 */
public final class FilterClickListener implements View.OnClickListener {

    public final FilterHierarchyListAdapter owner;
    public final int position;
    public final ArrayList<DbCategoryBase> items;
    /**
     * Used both as the group index in expandableListView and as the key in selectedValues.
     */
    public final int level;
    public final TextView textView;
    public final LinearLayout container;

    public FilterClickListener(FilterHierarchyListAdapter owner, int position,
                               ArrayList<DbCategoryBase> items, int level,
                               TextView textView, LinearLayout container) {
        this.owner = owner;
        this.position = position;
        this.items = items;
        this.level = level;
        this.textView = textView;
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
        FilterHierarchy h = owner.hierarchy;
        h.defaultIndex = position;

        DbCategoryBase item = items.get(position);
        // A positive categoryKey stores the text view's id as the value. Failing that, a non-empty
        // categoryNumber is stored. If neither holds, the level keeps its earlier value.
        if (item.categoryKey > 0) {
            h.selectedValues.put(level, String.valueOf(textView.getId()));
        } else if (item.categoryNumber != null && item.categoryNumber.length() > 0) {
            h.selectedValues.put(level, items.get(position).categoryNumber);
        }

        // give the clicked row a white background
        int whiteColor = h.getResources().getColor(R.color.white);
        container.setBackgroundColor(whiteColor);

        if (h.filterType == 1 && level == 0) {
            // At level 0, when no filter is chosen yet and the ALL row is tapped, the parent
            // spinner is loaded instead of the advanced one.
            if (h.selectedFilter == -1 && "ALL".equals(items.get(position).categoryNumber)) {
                FilterHierarchy.loadParentSpinner(h, items.get(position).categoryNumber, true);
            } else {
                h.loadAdvanceSpinner(items.get(position).categoryNumber, true);
            }
        } else if (h.filterType == 1 && level == 1) {
            FilterHierarchy.loadParentSpinner(h, items.get(position).categoryNumber, false);
        }

        // Level 2 reloads the child level unless screenType is 1. An existing level 3 entry is
        // reset to 0, but a missing one is not added.
        if (level == 2 && h.screenType != 1) {
            h.loadChildLevel(level);
            if (h.selectedValues.containsKey(3)) {
                h.selectedValues.put(3, "0");
            }
        }

        // Collapse the group and return the selection when a filter is set
        h.expandableListView.collapseGroup(level);
        // A selectedFilter of -1 means no filter is chosen yet, so the screen stays open.
        if (h.selectedFilter != -1) {
            h.btnReturnResponse(null);
        }
    }
}
