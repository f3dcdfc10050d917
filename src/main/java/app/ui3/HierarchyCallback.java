/*
 * Handles a product hierarchy selection by splitting its comma-separated code into a list, storing
 * that list as the StockTakeV2 activity's hierarchy codes and reloading the stock take for that
 * level.
 */
package app.ui3;

import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.ProductHierarchyData;

import app.ui5.ProductHierarchyListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class HierarchyCallback implements ProductHierarchyListener {
    public final VelmetixBaseActivity activity;

    public HierarchyCallback(VelmetixBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(ProductHierarchyData data) {
        // For example, the code "A,B" becomes ["A", "B"]. The list is copied into an ArrayList
        // because the list from Arrays.asList has a fixed size.
        List<String> values = Arrays.asList(data.code.split(","));
        // The field is typed as the base activity, so any activity other than StockTakeV2 throws
        // ClassCastException here.
        StockTakeV2 activity = (StockTakeV2) this.activity;
        activity.hierarchyCodes = new ArrayList(values);

        StockTakeV2.loadStockTakeAtHeirarchyLevel(activity);
    }
}
