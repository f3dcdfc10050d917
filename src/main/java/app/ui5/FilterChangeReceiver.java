/*
 * Reacts to the order-filter-changed broadcast by removing the filter carried in its extra from
 * the hosting activity's filter list, then refreshing that screen. The constructor's mode picks
 * the screen: 0 treats the activity as a MerchandiseBase, and any other value treats it as a
 * PremiumOrder. Each branch casts accordingly, so the activity passed in must match the mode.
 * Broadcasts with any other action are ignored.
 */
package app.ui5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evdenor.xnapppresales.adapter.MerchandiseBase;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.PremiumOrder;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.FilterResponse;

import app.util4.AppHelper;
import app.util4.CommonMethods;

import java.util.ArrayList;

public final class FilterChangeReceiver extends BroadcastReceiver {
    /**
     * Chooses the branch in onReceive; only 0 has its own case.
     */
    public final int mode;

    public final VelmetixBaseActivity activity;

    public FilterChangeReceiver(int mode,VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0:
                // This cast runs outside the try, so a mismatched activity throws from onReceive
                // instead of being logged.
                MerchandiseBase merchandiseBase = (MerchandiseBase) this.activity;
                try {
                    if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                        FiltersActivity.removeFilter((FilterResponse) intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER"), merchandiseBase.filterResponses);
                        // The items are refiltered after the removal, and then the selected-filter
                        // chips are redrawn from the same reduced list.
                        merchandiseBase.filterDataItems();
                        CommonMethods.displaySelectedFilters(merchandiseBase, merchandiseBase.filterLayout, merchandiseBase.filterResponses, merchandiseBase.filterTextView);
                        // If the empty state was showing, it gives way to the list so the
                        // refiltered items can be seen.
                        if (merchandiseBase.emptyStateView != null && merchandiseBase.emptyStateView.getVisibility() == View.VISIBLE) {
                            merchandiseBase.emptyStateView.setVisibility(View.GONE);
                            merchandiseBase.expandableListView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ex) {
                    AppHelper.logException("BroadcastReceiver", ex, FilterChangeReceiver.class.getSimpleName());
                }
                return;

                default:
                    if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                        FilterResponse filterResponse = (FilterResponse) intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                        PremiumOrder premiumOrder = (PremiumOrder) this.activity;

                        FiltersActivity.removeFilter(filterResponse, premiumOrder.filtersRes);
                        // lstCategorey is rebuilt in place from the remaining filters.
                        ArrayList arrayList = premiumOrder.lstCategorey;
                        try {
                            arrayList.clear();
                            for (FilterResponse filterResponse2 : (ArrayList<FilterResponse>) premiumOrder.filtersRes) {
                                // Only filters with id 0 contribute names, and the "ALL" entry is
                                // skipped, so ALL(0), Drinks(0) and Brand(3) leave just "Drinks".
                                if ( filterResponse2.id.intValue() == 0 ) {
                                    if ( filterResponse2.name.equals("ALL") )
                                        continue;

                                    arrayList.add(filterResponse2.name);
                                }
                            }
                        } catch (Exception e) {
                            androidx.appcompat.app.m0_2.E(premiumOrder, "processFilter", e);
                        }
                        // The display refresh and applyFilter run after the rebuild and outside
                        // its try, so they still run when the rebuild stopped part way.
                        CommonMethods.displaySelectedFilters(premiumOrder, premiumOrder.filterView, premiumOrder.filtersRes, premiumOrder.noFilterText);
                        premiumOrder.applyFilter();
                    }
                    return;
            }
        }
    }
