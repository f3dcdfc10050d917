/*
 * Handles a row click in one of two forms, chosen by mode. Mode 0 treats the activity as a
 * StockReview and looks up the clicked row's map: from categoryObjectList at the Brand or Line
 * level, or from itemObjectList at the Item level. Then it reads the row's value under col[0]. Any
 * other mode treats the activity as a ReturnsDamages and applies the clicked filter entry.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.ProductLevel;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.StockReview;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.HashMap;

public final class FormListClickListener extends RowClickListener{
    public final int mode;
    public final VelmetixBaseActivity activity;

    public FormListClickListener(int mode, VelmetixBaseActivity activity) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onRowClick(final AdapterView<?> parent,
                           final View view, final int position) {
        switch (mode) {
            case 0: {
                // The cast sits outside the try, so an activity of another type throws to the
                // caller instead of being logged.
                final StockReview form = (StockReview) activity;
                try {
                    HashMap<String, String> row = new HashMap<>();
                    // At any other level the row stays an empty map, so the lookup below yields
                    // null.
                    if (form.currentLevel == ProductLevel.Brand || form.currentLevel == ProductLevel.Line)
                        row = (HashMap<String, String>) form.categoryObjectList.get(position);
                    else if (form.currentLevel == ProductLevel.Item)
                        row = (HashMap<String, String>) form.itemObjectList.get(position);
                    String code = row.get(form.col[0]);
                } catch (Exception ex) {
                    AppHelper.logError("setListViewListener", ex, this.getClass().getSimpleName());
                }
                break;
            }
            default: {
                // The static flag is set before onFilterApplied runs, so that call already sees it
                // set.
                ReturnsDamages.filterChanged = true;
                final ReturnsDamages returnsDamages4 = (ReturnsDamages) activity;
                // The text comes from the shared static filteredListView, not from the parent
                // passed in.
                returnsDamages4.priceText = ReturnsDamages.filteredListView
                      .getItemAtPosition(position).toString();
                returnsDamages4.onFilterApplied();
                break;
            }
        }
    }
}
