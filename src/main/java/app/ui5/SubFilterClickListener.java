/*
 * Keeps a parent filter category's enabled flag consistent with its sub-categories when one of
 * them is clicked. The owner must be a FilterViewHolder. The parent is the entry at filterPosition
 * in its adapter's visibleItems, and the clicked sub-category is the entry at subCategoryPosition
 * in the passed list. After a change, it writes the new flag and reports the parent through the
 * adapter's listener.
 */
package app.ui5;

import com.evdenor.xnapppresales.database.DbCategoryBase;

import app.odometer.OnValueChangeListener;
import app.listeners.ItemClickListener;
import app.util4.AppHelper;

import java.util.ArrayList;
import java.util.Iterator;

public final class SubFilterClickListener implements ItemClickListener, OnValueChangeListener {
    public final Object ownerObject;

    public SubFilterClickListener(Object ownerObject) {
        this.ownerObject = ownerObject;
    }

    @Override
    public void onItemClick(ArrayList parameters, int subCategoryPosition, int filterPosition) {
        boolean subCategoryEnabled;
        // Each step returns after logging if it throws, so a failed lookup leaves the parent
        // unchanged.
        try {
            AppHelper.writeLogWithLevel(2, "SubFilter onItemClick :" +  ((DbCategoryBase) parameters.get(subCategoryPosition)).categoryDescription, SubFilterClickListener.class.getSimpleName(), "TRACE");
            subCategoryEnabled = ((DbCategoryBase) parameters.get(subCategoryPosition)).enabled;
        } catch (Exception ex) {
            AppHelper.logException("onItemClick", ex, SubFilterClickListener.class.getSimpleName());
            return;
        }
        FilterViewHolder owner = (FilterViewHolder) this.ownerObject;
        boolean parentEnabled;
        try {
            if (subCategoryEnabled && ((DbCategoryBase) owner.adapter.visibleItems.get(filterPosition)).enabled) {
                // both selected: the parent gets unselected
                parentEnabled = false;
            } else {
                // When exactly one of the clicked sub-category and the parent is on, nothing
                // changes.
                if (((DbCategoryBase) parameters.get(subCategoryPosition)).enabled || ((DbCategoryBase) owner.adapter.visibleItems.get(filterPosition)).enabled) {
                    return;
                }
                // Any other enabled sub-category also leaves the parent as it is.
                Iterator it = parameters.iterator();
                while (it.hasNext()) {
                    if (((DbCategoryBase) it.next()).enabled) {
                        return;
                    }
                }
                // nothing selected at all: the parent gets selected
                parentEnabled = true;
            }
        } catch (Exception ex) {
            AppHelper.logException("onItemClick", ex, SubFilterClickListener.class.getSimpleName());
            return;
        }
        try {
            ((DbCategoryBase) owner.adapter.visibleItems.get(filterPosition)).enabled = parentEnabled;
            // The listener receives the whole visible list, the parent's position and the
            // adapter's displayMode.
            owner.adapter.listener.onItemClick(owner.adapter.visibleItems, filterPosition, owner.adapter.displayMode);
        } catch (Exception ex) {
            AppHelper.logException("onItemClick", ex, SubFilterClickListener.class.getSimpleName());
        }
    }
}
