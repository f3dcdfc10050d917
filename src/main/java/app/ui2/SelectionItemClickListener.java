/*
 * Handles a tap on a list row for one of two screens, chosen by the mode given at construction. In
 * mode 0, a FilterHierarchyV3 dialog uses the first tap to pick which filter is being edited.
 * Later taps toggle the tapped category in or out of a multi-select list chosen by filter key and
 * screen type, then redraw the list and resize the window. Any other mode returns the tapped
 * position to the caller of DistrictSelection with RESULT_OK and finishes that screen.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteSettings;
import app.ui5.RowClickListener;
import com.evdenor.xnapppresales.common.MultiFilter;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.DistrictSelection;
import com.evdenor.xnapppresales.forms.FilterHierarchyV3;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;

public final class SelectionItemClickListener extends RowClickListener
{
    public final int mode;
    public final Activity activity;

    public SelectionItemClickListener(Activity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onRowClick(AdapterView<?> parent, View view, int position)
    {
        final Activity form = this.activity;
        switch (this.mode)
        {
            case 0:
                FilterHierarchyV3 self = (FilterHierarchyV3) form;

                try
                {

                    // On the first tap the position becomes the chosen filter, advancePosition
                    // moves past 0 and pendingItems is emptied. The thrown NullPointerException
                    // jumps straight to the catch, so the redraw and resize below are skipped and
                    // an entry is logged.
                    if (self.advancePosition == 0)
                    {

                        self.advancePosition++;
                        self.spinnerPosition = position;
                        self.selectedParentPosition = position;

                        self.pendingItems.clear();

                        throw new NullPointerException();
                    }

                    // Later taps look up the key of the chosen filter. Keys 9, 10 and 12 are
                    // handled only on screen type 0, and on screen type 1 only the business type
                    // filter is handled.
                    int key = self.getFilterKey(self.spinnerPosition);
                    if ((LocationSettings.multiSelectFilter == 1) && (self.screenType == 0) && (key == 9)) {

                        // currentLevel starts at the tapped position and becomes -1 once the
                        // category is found and removed, which tells the step below not to add it
                        // again.
                        int currentLevel = position;

                        // The new entry copies the category's state from before the toggle.
                        MultiFilter mf = new MultiFilter();
                        DbCategoryBase c = (DbCategoryBase) self.pendingItems.get(position);
                        mf.enabled = c.enabled;
                        mf.filterValue = c.categoryDescription;
                        mf.filterName = c.categoryNumber;
                        mf.filterType = c.categoryKey;

                        // Entries match on categoryNumber, ignoring case. The loop breaks right
                        // after a removal, so it never walks on over the shifted list.
                        for (int i = 0; i < self.multiSelectedDesc.size(); i++) {

                            if (((MultiFilter) self.multiSelectedDesc.get(i)).filterName
                                    .equalsIgnoreCase(c.categoryNumber)) {

                                self.multiSelectedDesc.remove(i);

                                // On deselection, categories with one of these numbers get their
                                // "not taken" style description back. For WarehouseStock, the
                                // pending order note is added in brackets when showWarehouseCode
                                // is 1. Other categories keep their description.
                                if (c.categoryNumber.equals("StkTakeOrder")
                                        || c.categoryNumber.equals("StkTake")) {
                                    c.categoryDescription = self
                                            .getString(R.string.Msg_StockNotTaken);
                                }
                                else if (c.categoryNumber.equals("OrderTaken"))
                                {
                                    c.categoryDescription = self.getString(R.string.LblText_OrderNotTaken);
                                }
                                else if (c.categoryNumber.equals("PreOrderTaken"))
                                {
                                    c.categoryDescription = self.getString(R.string.LblText_PreOrderNotTaken);
                                }
                                else if (c.categoryNumber.equals("WarehouseStock"))
                                {
                                    if (RouteSettings.showWarehouseCode == 1) {
                                        c.categoryDescription = self.getString(R.string.TitleText_WareHouseStock) + "(" + OrderTransactionManager.pendingOrderNote + ")";
                                    } else {
                                        c.categoryDescription = self.getString(R.string.TitleText_WareHouseStock);
                                    }
                                }
                                else if (c.categoryNumber.equals("Coverage Indicator")) {
                                    c.categoryDescription = self
                                            .getString(R.string.TitleText_CoverageIndicator_no_sale);
                                }
                                c.enabled = false;
                                currentLevel = -1;

                                break;
                            }
                        }

                        // A new selection is added and both c and the added entry are marked
                        // enabled.
                        if (currentLevel != -1) {

                            c.enabled = true;
                            mf.enabled = true;
                            self.multiSelectedDesc.add(mf);
                        }

                    } else if ((self.screenType == 0) && (key == 10)) {

                        // Key 10 toggles the same way on multiLagSelectedDesc, using flag in place
                        // of currentLevel and leaving the description unchanged.
                        DbCategoryBase c = (DbCategoryBase) self.pendingItems.get(position);
                        MultiFilter mf = new MultiFilter();
                        mf.enabled = c.enabled;
                        mf.filterValue = c.categoryDescription;
                        mf.filterName = c.categoryNumber;
                        mf.filterType = c.categoryKey;

                        boolean flag = true;
                        for (int i = 0; i < self.multiLagSelectedDesc.size(); i++) {

                            if (((MultiFilter) self.multiLagSelectedDesc.get(i)).filterName
                                    .equalsIgnoreCase(c.categoryNumber)) {

                                self.multiLagSelectedDesc.remove(i);
                                flag = false;
                                c.enabled = false;
                                break;
                            }
                        }
                        if (flag) {
                            c.enabled = true;
                            mf.enabled = true;
                            self.multiLagSelectedDesc.add(mf);
                        }

                    } else if ((self.screenType == 0) && (key == 12)) {

                        // Key 12 toggles the price range selections with the same flag pattern.
                        DbCategoryBase c = (DbCategoryBase) self.pendingItems.get(position);
                        MultiFilter mf = new MultiFilter();
                        mf.enabled = c.enabled;
                        mf.filterValue = c.categoryDescription;
                        mf.filterName = c.categoryNumber;
                        mf.filterType = c.categoryKey;

                        boolean flag = true;

                        for (int i = 0; i < self.multiPriceRangeSelectedDesc
                                .size(); i++) {

                            if (((MultiFilter) self.multiPriceRangeSelectedDesc.get(i)).filterName
                                    .equalsIgnoreCase(c.categoryNumber)) {

                                self.multiPriceRangeSelectedDesc.remove(i);
                                flag = false;
                                c.enabled = false;
                                break;
                            }
                        }

                        if (flag) {
                            c.enabled = true;
                            mf.enabled = true;
                            self.multiPriceRangeSelectedDesc.add(mf);
                        }

                    } else if ((self.screenType == 1)
                            && (self.spinnerPosition == FilterHierarchyV3.businessTypePosition)) {

                        // Business type selections on screen type 1 are toggled in their own list
                        // by the same find-remove-or-add pattern.
                        MultiFilter mf = new MultiFilter();
                        DbCategoryBase c = (DbCategoryBase) self.pendingItems.get(position);
                        mf.enabled = c.enabled;
                        mf.filterValue = c.categoryDescription;
                        mf.filterName = c.categoryNumber;
                        mf.filterType = c.categoryKey;

                        int currentLevel = position;

                        for (int i = 0; i < self.multiSelectedDescBusinessType
                                .size(); i++) {

                            if (((MultiFilter) self.multiSelectedDescBusinessType.get(i)).filterName
                                    .equalsIgnoreCase(c.categoryNumber)) {

                                self.multiSelectedDescBusinessType.remove(i);
                                currentLevel = -1;
                                c.enabled = false;
                                break;
                            }
                        }
                        if (currentLevel != -1) {
                            mf.enabled = true;
                            self.multiSelectedDescBusinessType.add(mf);
                        }
                    } else {
                        // Any other key or screen type also jumps to the catch, so nothing is
                        // redrawn.
                        throw new NullPointerException();
                    }
                    self.adapter.notifyDataSetChanged();
                    self.adjustWindowHeight();
                } catch (Exception ex) {
                    AppHelper.logException("onItemClick", ex, SelectionItemClickListener.class.getSimpleName());
                }
                return;
            default:
                // The result carries the tapped row position, not a name, under the DistrictName
                // key.
                DistrictSelection.districtsLoaded = false;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("DistrictName",
                        position);
                DistrictSelection self2 = (DistrictSelection) form;
                self2.setResult(Activity.RESULT_OK, returnIntent);
                self2.finish();
        }
    }
}
