/*
 * Handles a pick in one batch row's option menu. It logs the chosen option, updates the row's
 * ProductType name, shows the option text in the row's reason view and hides the menu.
 */
package app.ui2;

import app.model2.ProductType;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.database.DbCategoryBase;

public final class OptionClickListener implements ItemSelectListener {
    public final BatchDetailsAdapter owner;
    public final EditHolder optionList;
    public final int index;
    public final ProductType selection;
    public final OptionMenuPopup callback;

    public OptionClickListener(BatchDetailsAdapter batchHolder, EditHolder editHolder, int index, ProductType productType, OptionMenuPopup optionMenuPopup) {
        this.owner = batchHolder;
        this.optionList = editHolder;
        this.index = index;
        this.selection = productType;
        this.callback = optionMenuPopup;
    }

    @Override
    public final void onItemSelected(int position) {
        EditHolder editHolder = this.optionList;
        AppHelper.writeLog(4, "OnOptionClick " + ((String) editHolder.options.get(position)), OptionClickListener.class.getSimpleName());
        ProductType productType = this.selection;
        // Position 0 means no reason and stores "-1". Any other position records this row's index
        // on the details screen and looks up the option text among reasonCategories by
        // description.
        if (position != 0) {
            BatchDetailsAdapter batchHolder = this.owner;
            batchHolder.detailsScreen.selectedIndex = this.index;
            for (int categoryIndex = 0; categoryIndex < batchHolder.detailsScreen.reasonCategories.size(); categoryIndex++) {
                DbCategoryBase dbCategoryBase = (DbCategoryBase) batchHolder.detailsScreen.reasonCategories.get(categoryIndex);
                // The loop does not stop at a match, so with duplicate descriptions the last
                // category's number wins. With no match, the name keeps its old value.
                if (dbCategoryBase.categoryDescription.equals(editHolder.options.get(position))) {
                    batchHolder.detailsScreen.getClass();
                    productType.name = dbCategoryBase.categoryNumber;
                }
            }
        } else {
            productType.name = "-1";
        }
        editHolder.reasonView.setText((CharSequence) editHolder.options.get(position));
        this.callback.hideMenu();
    }
}
