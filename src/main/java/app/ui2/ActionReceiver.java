/*
 * Routes a broadcast to one of three screens, chosen by the kind given at construction. Kind 0
 * treats the target as a CustomerSelectionV2 and opens the profile of an outlet picked on the map.
 * Kind 1 hands work for an s_2 target to its EXECUTOR. Any other kind removes an order filter from
 * a SaleAchievementReportBase and redraws that report's selected filters. The target must be of
 * the type its kind casts to, or the cast throws.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util4.AppHelper;
import app.util4.CommonMethods;
import com.bumptech.glide.manager.s_2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.SaleAchievementReportBase;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.util.Iterator;

public final class ActionReceiver extends BroadcastReceiver {
    /**
     * Picks the branch in onReceive and never changes, so one receiver instance serves a single
     * screen.
     */
    public final int kind;
    public final Object target;


    public ActionReceiver(
            Object target,
            int kind) {
        this.kind = kind;
        this.target = target;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Object target = this.target;
        switch (kind) {
            case 0:
                CustomerSelectionV2 customerSelectionV2 = (CustomerSelectionV2) target;
                try {
                    // The action is compared ignoring case and a null action is skipped, so other
                    // broadcasts delivered here are ignored.
                    if (intent.getAction() != null &&intent.getAction().equalsIgnoreCase("com.evdenor.xnapppresales.OUTLET_SELECTED_IN_MAP")) {
                        VelmetixPreSalesMain app = customerSelectionV2.app;
                        Bundle extras = intent.getExtras();
                        // With no extras the id falls back to 0, which then matches only a
                        // customer whose status is 0.
                        app.retryCount = extras != null ? intent.getExtras().getInt("INTENT_DATA_OUTLET_ID", 0) : 0;
                        AppHelper.logTrace("Calling CustomerProfile on map outlet visit click -> CustomerId -> " + customerSelectionV2.app.retryCount);
                        int i = 0;
                        // Linear search for the first customer whose status equals the id, leaving
                        // i at that position or -1. For example, statuses 5, 9, 12 and id 9 give i
                        // = 1.
                        Iterator iterator = CustomerSelectionBase.allCustomers.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                i = -1;
                                break;
                            }
                            if (((CustomerDetails) iterator.next()).status == customerSelectionV2.app.retryCount) {
                                break;
                            }
                            i++;
                        }
                        // When no customer matches, nothing is selected and the screen stays as it
                        // was.
                        if (i >= 0) {
                            // The index counts positions in allCustomers, and getCustomerDetails
                            // is given that same position.
                            CustomerSelectionV2.selectedCustomer = customerSelectionV2.getCustomerDetails(i);
                            customerSelectionV2.selectCustomerDetails();
                       }
                    }
                    // These returns stop control from falling through to case 1. A failure inside
                    // the try is logged and is not thrown back to the broadcast dispatcher.
                    return;
                } catch (Exception e) {
                    AppHelper.logException("mapClickReceiver", e, ActionReceiver.class.getSimpleName());
                    return;
                }
            case 1:
                s_2 connectivityMonitor = (s_2) target;
                // The work runs on the executor rather than on the receiving thread.
                // UiActionRunnable with kind 1 decides what is done with the target.
                UiActionRunnable runnable = new UiActionRunnable(connectivityMonitor, 1);
                s_2.EXECUTOR.execute(runnable);
                return;
            default:
                // Only the filter-changed action is handled. The filter to remove arrives as a
                // parcelable extra.
                if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                    FilterResponse filterResponse = (FilterResponse) intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                    SaleAchievementReportBase saleAchievementReportBase = (SaleAchievementReportBase) target;
                    // The filter is dropped from the report's own list first. The report then
                    // recomputes from that list, and the displayed filters are rebuilt from it, so
                    // these three calls must run in this order.
                    FiltersActivity.removeFilter(filterResponse, saleAchievementReportBase.filterResponses);
                    saleAchievementReportBase.processFilterResponse();
                    CommonMethods.displaySelectedFilters(saleAchievementReportBase, saleAchievementReportBase.selectedFiltersLayout, saleAchievementReportBase.filterResponses, saleAchievementReportBase.noFilterText);
                }
        }
    }
}
