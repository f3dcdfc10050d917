/*
 * Handles button taps on four screens, chosen by kind. Kind 0 opens cheque collection, kind 1 adds
 * a cash collection, kind 2 resets filters on the hierarchy filter screen, and any other kind
 * opens the promotion summary. The kind 2 branch writes "all" entries into selectedFilters, a map
 * keyed by filter id, and reloads dependent spinners when filterType is 1. It then refreshes the
 * list and resizes the window.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.model2.ListGroup;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.CashCollection;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.FilterHierarchyV3;
import com.evdenor.xnapppresales.forms.PromotionSummary;
import com.evdenor.xnapppresales.forms.SummaryBase;
import com.evdenor.xnappsales.R;

public final class SummaryActionListener extends DebouncedClickListener {
    public final int kind;
    public final Activity activity;
    public SummaryActionListener(Activity a, int kind) {
        super(0);
        this.kind = kind;
        this.activity = a;
    }

    @Override
    public void onItemClicked(View view) {
        if (kind == 0) {
            AppHelper.writeLogWithLevel(4, "Selected PaymentMethod : CHEQUE", SummaryActionListener.class.getSimpleName(), "NAV");
            final CollectionSummaryV1 activity_1 = (CollectionSummaryV1) activity;
            // While isAllocation is set, the tap only logs and opens nothing.
            if (!activity_1.isAllocation)
                CollectionSummaryV1.openChequeCollection(activity_1, false);
        } else if (kind == 1) {
            CashCollection activity1 = (CashCollection) activity;
            activity1.btnAdd(view);
        } else if (kind == 2) {
            FilterHierarchyV3 act = (FilterHierarchyV3) activity;
            // When advancePosition is 0, every filter id in filterIds is reset to "ALL" and the
            // result is returned at once through btnReturnResponse. Here the advance spinner
            // reloads before the parent spinner.
            if (act.advancePosition == 0) {
                act.selectedFilters.clear();
                for (int i = 0; i < act.filterIds.size(); i++) {
                    act.selectedFilters.put(act.filterIds.get(i), new ListGroup("ALL", activity.getString(R.string.Msg_All), null));
                }
                if (act.filterType == 1) {
                    act.loadAdvanceSpinner();
                    FilterHierarchyV3.loadParentSpinner(act);
                }
                act.btnReturnResponse(null);
            } else {
                // Otherwise only the filter under the current spinner is reset, and each level
                // also resets the levels under it: key 0 resets 0, 1 and 2, key 1 resets 1 and 2,
                // and key 2 resets only 2.
                final int result = act.getFilterKey(act.spinnerPosition);
                if (result == 0) {
                    act.selectedFilters.put(0, new ListGroup("ALL", activity.getString(R.string.Msg_All), null));
                    act.selectedFilters.put(1, new ListGroup("ALL", activity.getString(R.string.Msg_All), null));
                    act.selectedFilters.put(2, new ListGroup("ALL", activity.getString(R.string.Msg_All), null));
                    if (act.filterType == 1) {
                        // hasParentSelection is false after a top-level reset and true after a
                        // level-1 reset. In these cases the parent spinner reloads before the
                        // advance spinner.
                        act.hasParentSelection = false;
                        FilterHierarchyV3.loadParentSpinner(act);
                        act.loadAdvanceSpinner();
                    }
                } else if (result == 1) {
                    act.selectedFilters.put(1, new ListGroup("ALL", activity.getString(R.string.Msg_All), null));
                    act.selectedFilters.put(2, new ListGroup("ALL", activity.getString(R.string.Msg_All), null));
                    if (act.filterType == 1) {
                        act.hasParentSelection = true;
                        FilterHierarchyV3.loadParentSpinner(act);
                        act.loadAdvanceSpinner();
                    }
                } else if (result == 2) {
                    act.selectedFilters.put(2, new ListGroup("ALL", activity.getString(R.string.Msg_All), null));
                    if (act.filterType == 1) {
                        act.hasParentSelection = false;
                        act.loadAdvanceSpinner();
                    }
                } else if (result == 7) {
                    // Key 7 resets to normAllId rather than "ALL" and also resets key 8.
                    act.selectedFilters.put(7, new ListGroup(act.normAllId, activity.getString(R.string.Msg_All), null));
                    act.selectedFilters.put(8, new ListGroup("ALL", activity.getString(R.string.Msg_All), null));
                } else if (result == 9) {
                    // Keys 9, 10 and 12 also empty their multi-select lists. Keys 10 and 12 reset
                    // to "LAG" and "Price" entries with their own labels.
                    if (act.multiSelectedDesc != null && act.multiSelectedDesc.size() > 0) {
                        act.multiSelectedDesc.clear();
                    }
                    act.selectedFilters.put(9, new ListGroup("ALL", activity.getString(R.string.Msg_All), null));
                } else if (result == 10) {
                    if (act.multiLagSelectedDesc != null && act.multiLagSelectedDesc.size() > 0)
                        act.multiLagSelectedDesc.clear();
                    act.selectedFilters.put(10, new ListGroup("LAG", activity.getString(R.string.LblText_Lag), null));
                } else if (result == 12) {
                    if (act.multiPriceRangeSelectedDesc != null && act.multiPriceRangeSelectedDesc.size() > 0)
                        act.multiPriceRangeSelectedDesc.clear();
                    act.selectedFilters.put(12, new ListGroup("Price", activity.getString(R.string.LblText_PriceRange), null));
                } else if (act.spinnerPosition == FilterHierarchyV3.businessTypePosition
                        && act.screenType == 1) {
                    // This branch is reached when spinnerPosition, not the filter key, equals
                    // businessTypePosition and screenType is 1. It is tested before the catch-all
                    // below.
                    if (act.multiSelectedDescBusinessType != null && act.multiSelectedDescBusinessType.size() > 0) {
                        act.multiSelectedDescBusinessType.clear();
                    }
                    act.selectedFilters.remove(Integer.valueOf(act.spinnerPosition));
                    act.selectedFilters.put(act.spinnerPosition, new ListGroup("ALL", activity.getString(R.string.Msg_All), null));
                } else if (result >= 9) {
                    act.selectedFilters.remove(Integer.valueOf(act.spinnerPosition));
                    if (act.multiSelectedDesc != null && act.multiSelectedDesc.size() > 0) {
                        act.multiSelectedDesc.clear();
                    }
                    act.selectedFilters.put(result, new ListGroup("ALL", activity.getString(R.string.Msg_All), null));
                }

                // advancePosition returns to 0 whichever key was reset.
                act.advancePosition = 0;
            }
            // This runs for both reset branches, and in the full reset it comes after
            // btnReturnResponse.
            act.adapter.notifyDataSetChanged();
            act.adjustWindowHeight();
        } else {
            SummaryBase summary = (SummaryBase) activity;
            Intent intent = new Intent(summary, PromotionSummary.class);
            intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_DISP_UPAPLD_PROMO", true);
            summary.startActivity(intent);
        }
    }
}
