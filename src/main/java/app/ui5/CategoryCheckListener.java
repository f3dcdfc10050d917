/*
 * Reacts to a user tapping a category checkbox in a filter list. It swaps the row's label between
 * the category's footer and its description, marks the category hidden or shown, and for enabled
 * categories records the row as the adapter's selection and notifies the adapter's listener with
 * the visible items and display mode.
 */
package app.ui5;

import android.widget.CompoundButton;

import com.evdenor.xnapppresales.database.DbCategoryBase;

public final class CategoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final FilterAdapter2 adapter;
    public final FilterViewHolder viewHolder;
    public final DbCategoryBase category;
    public final int position;
    public CategoryCheckListener(FilterAdapter2 adapter, DbCategoryBase category, FilterViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.category = category;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made by code rather than by a touch leave isPressed false and are ignored.
        if (buttonView.isPressed()) {
            // Checking hides the category only when it has a non-empty footer; unchecking, or a
            // null or empty footer, shows the description again.
            if (isChecked && category.footer != null && !category.footer.isEmpty()) {
                category.hidden = true;
                viewHolder.nameText.setText(category.footer);
            } else {
                category.hidden = false;
                viewHolder.nameText.setText(category.categoryDescription);
            }
            if (category.enabled) {
                adapter.selectedPosition = position;
                adapter.listener.onItemClick(adapter.visibleItems,adapter.selectedPosition,adapter.displayMode);
            }
        }
    }
}
