/*
 * Reacts to a selection in a row's reason spinner by recording the chosen category on an order
 * line and showing its name in the row's category text. The adapter's categories list supplies the
 * lookup from name to key.
 */
package app.ui5;

import android.view.View;
import android.widget.AdapterView;

import com.evdenor.xnapppresales.database.DbCategoryBase;

import app.model.OrderLine2;
import app.util4.AppHelper;

public final class CategorySpinnerListener implements AdapterView.OnItemSelectedListener {
    public final OrderLine2 target;
    public final ClickableRow holder;
    public final RefusalReasonAdapter host;

    public CategorySpinnerListener(RefusalReasonAdapter host, ClickableRow holder, OrderLine2 target) {
        this.host = host;
        this.holder = holder;
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
                               long id) {
        String categoryName = "";

        RefusalReasonAdapter orderFacade = host;
        ClickableRow orderLine = holder;
        try {
            categoryName = orderLine.spinnerReason
                    .getItemAtPosition(position).toString();
        } catch (Exception e) {
            AppHelper.logException("onItemSelected", e,
                    CategorySpinnerListener.class.getSimpleName());
            // If the selected entry cannot be read, the order line and the text are left
            // untouched.
            return;
        }

        // set the order line's category selection
        final OrderLine2 order = target;
        try {
            // The first spinner entry stores "-1" instead of a looked-up key.
            if (position == 0) {
                order.categoryId = "-1";
            } else {
                // Names are compared exactly and case-sensitively. With duplicate names the last
                // match wins, and with no match categoryId keeps its previous value.
                for (int i = 0; i < orderFacade.categories.size(); i++) {
                    DbCategoryBase custCat = (DbCategoryBase) orderFacade.categories
                            .get(i);
                    if (custCat.categoryName.equals(categoryName))
                        order.categoryId = String.valueOf(custCat.categoryKey);
                }
            }

            // This runs on every branch, so the name is shown even when no category matched.
            orderLine.categoryText.setText(categoryName);
        } catch (Exception e) {
            AppHelper.logException("onItemSelected", e,
                    CategorySpinnerListener.class.getSimpleName());
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
