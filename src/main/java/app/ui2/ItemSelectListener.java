/*
 * Reacts to spinner selections on two screens. Kind 0 reloads customer details for the chosen beat
 * on the payout details report. Any other kind rebuilds the customer status filter and reapplies
 * the filters. The activity passed in must be the screen that kind expects, since each branch
 * casts it.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.data.RouteControlRepository;
import app.data.RouteSettings;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionExistingV2;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.PayoutDetailsReport;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemSelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * Cast per kind in onItemSelected to PayoutDetailsReport or CustomerSelectionBase.
     */
    public final VelmetixBaseActivity activity;
    // Selects which screen this listener serves.
    public final int kind;

    public ItemSelectListener(int kind, VelmetixBaseActivity velmetixBaseActivity) {
        this.kind = kind;
        this.activity = velmetixBaseActivity;
    }

    private final void clearSelection(AdapterView adapterView) {
    }

    private final void resetSelection(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                PayoutDetailsReport payoutDetailsReport = (PayoutDetailsReport) this.activity;
                try {
                    ((Button) payoutDetailsReport.findViewById(R.id.btnSpinner)).setText(payoutDetailsReport.beatSpinner.getItemAtPosition(i).toString());
                    ArrayList arrayList = payoutDetailsReport.weekDay;
                    // The button mirrors the picked entry's text. Without weekDay data nothing is
                    // loaded; otherwise entry i holds the two ints that, with selectedBeatId,
                    // select the customer details.
                    if (arrayList != null) {
                        int[] iArr = (int[]) arrayList.get(i);
                        if (i != payoutDetailsReport.selectedBeatId) {
                            int i2 = 0;
                            while (true) {
                                if (i2 >= payoutDetailsReport.beatRows.size()) {
                                    break;
                                }
                                HashMap hashMap = (HashMap) payoutDetailsReport.beatRows.get(i2);
                                // When beatByName is nonzero, the row whose BeatName equals
                                // beatList entry i supplies the new selectedBeatId. Otherwise the
                                // loop stops at the row for the current route week and day but
                                // leaves selectedBeatId unchanged. If no row matches, the loop
                                // runs out and selectedBeatId keeps its earlier value.
                                if (RouteSettings.beatByName != 0) {
                                    if (((String) payoutDetailsReport.beatList.get(i)).equals(hashMap.get("BeatName"))) {
                                        // A BeatID that is not an integer throws
                                        // NumberFormatException, which the catch below logs, and
                                        // no details load.
                                        payoutDetailsReport.selectedBeatId = Integer.valueOf((String) hashMap.get("BeatID"));
                                        break;
                                    }
                                    i2++;
                                } else {
                                    if (((String) hashMap.get("WeekNumber")).equals(String.valueOf(RouteControlRepository.routeWeekNumber)) && ((String) hashMap.get("DayNumber")).equals(String.valueOf(RouteControlRepository.routeDayNumber))) {
                                        break;
                                    }
                                    i2++;
                                }
                            }
                        }
                        // Runs even when the search was skipped because i equals selectedBeatId,
                        // so the details are reloaded with the stored id.
                        payoutDetailsReport.loadCustomerDetails(payoutDetailsReport.appContextHolder.getCustomerDetails(iArr[0], iArr[1], payoutDetailsReport.selectedBeatId));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    AppHelper.logException("onItemSelected", e, ItemSelectListener.class.getSimpleName());
                    return;
                }
            default:
                CustomerSelectionBase customerSelectionBase = (CustomerSelectionBase) this.activity;
                // After a selection the status filter holds one code; the "All" row (position 0)
                // turns it off, as categorizeFilterResponses does.
                customerSelectionBase.statusFilterCodes.clear();
                if (i > 0) {
                    // Position i indexes FiltersActivity.filterListTwo directly, so the spinner
                    // rows and that list must stay in the same order.
                    customerSelectionBase.statusFilterCodes.add(CustomerSelectionBase.buildFilterResponse(((DbCategoryBase) FiltersActivity.filterListTwo.get(i)).categoryKey));
                }
                // The business label copies the spinner text only when an item is selected.
                if (customerSelectionBase.categorySpinner3.getSelectedItem() != null) {
                    customerSelectionBase.categoryLabelBusiness.setText(customerSelectionBase.categorySpinner3.getSelectedItem().toString());
                }
                // Filters are applied only if the flag was already set, and the flag is set
                // afterwards. A call while it is false, such as the selection Android reports when
                // a spinner is first laid out, only records the code. existingCustomerMode picks
                // which customer list is filtered.
                if (customerSelectionBase.isSalesFilterActive) {
                    if (customerSelectionBase.existingCustomerMode) {
                        customerSelectionBase.applyFilters(CustomerSelectionExistingV2.loadedExistingCustomers);
                    } else {
                        customerSelectionBase.applyFilters(CustomerSelectionBase.allCustomers);
                    }
                }
                customerSelectionBase.isSalesFilterActive = true;
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
        switch (this.kind) {
        }
    }
}
