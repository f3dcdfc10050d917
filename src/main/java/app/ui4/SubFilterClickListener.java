/*
 * Handles taps in a sub-filter list, with holder expected to be a FilterListFragment. The tapped
 * position becomes the highlighted one. A category without children has its enabled flag flipped.
 * The category is then reported, with the fragment's parentPosition, to
 * FiltersActivity.sharedListener, and the list is redrawn.
 */
package app.ui4;

import app.listeners.ItemClickListener;
import app.ui5.ImeBackListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FiltersActivity;

import java.util.ArrayList;

public final class SubFilterClickListener implements ItemClickListener, ImeBackListener
{
    public final Object holder;

    public SubFilterClickListener(Object holder)
    {
        this.holder = holder;
    }

    @Override
    public void onItemClick(final ArrayList list, final int position, int id)
    {
        FilterListFragment fragment = (FilterListFragment) this.holder;
        try
        {
            // The log text comes from the list argument, but every change below uses
            // fragment.filterItems, so both must hold the same entries at the same positions.
            AppHelper.writeLogWithLevel(2, "SubFilter onItemClick :" +
                    ((DbCategoryBase) list.get(position)).categoryDescription, SubFilterClickListener.class.getSimpleName(), "TRACE");

            fragment.filterAdapter.selectedPosition = position;

            // Only leaf categories, whose children are null or empty, are toggled. A category with
            // children is still reported, unchanged.
            if (((DbCategoryBase) fragment.filterItems.get(position)).children == null || ((DbCategoryBase) fragment.filterItems.get(position)).children.size() == 0)
            {
                ((DbCategoryBase) fragment.filterItems.get(position)).enabled = !((DbCategoryBase) fragment.filterItems.get(position)).enabled;
            }

            FiltersActivity.sharedListener.onChildSelected(fragment.parentPosition, (DbCategoryBase) fragment.filterItems.get(position));
            // The redraw comes last so the new highlight and enabled state appear together.
            fragment.filterAdapter.notifyDataSetChanged();
        }
        catch (final Exception ex)
        {
            AppHelper.logException("onItemClick", ex, SubFilterClickListener.class.getSimpleName());
        }
    }
}
