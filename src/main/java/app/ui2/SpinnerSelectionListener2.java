/*
 * Reacts to spinner selections on two screens, with kind choosing the screen. Kind 0 filters a
 * modified-bills report by beat, listing every order for the first row or only orders whose unit
 * matches the chosen beat's code. Any other kind rebuilds the customer-selection filters: it
 * refreshes the beat filter codes from the first category spinner, reloads the second hierarchy
 * spinner when hierarchy filtering is on, and reapplies the filters to the loaded customers. That
 * reapply is skipped while isSearching is false, and each call then sets it true, so later
 * selections do filter.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.data.LocationSettings;
import app.model2.Record;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionExistingV2;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.ModifiedBillsReport;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SpinnerSelectionListener2 implements AdapterView.OnItemSelectedListener {

   /**
    * Cast to ModifiedBillsReport for kind 0 and to CustomerSelectionBase for any other kind.
    */
   public final VelmetixBaseActivity activity;
   public final int kind;

    public SpinnerSelectionListener2(int kind, VelmetixBaseActivity velmetixBaseActivity) {
       this.kind = kind;
        this.activity = velmetixBaseActivity;
    }

    private void ignoreSelection(AdapterView adapterView) {
    }

    private void ignoreDeselection(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
       switch (this.kind) {
            case 0:
               ModifiedBillsReport modifiedBillsReport = (ModifiedBillsReport) this.activity;
                try {
                    ((Button) modifiedBillsReport.findViewById(R.id.btnSpinner)).setText(modifiedBillsReport.spnBeat.getItemAtPosition(position).toString());
                    // Spinner row 0 lists all orders and has no entry in orderList1, hence
                    // position - 1; e.g. spinner row 3 reads its beat code from orderList1 index
                    // 2.
                    if (position > 0) {
                        String beatCode = (String) ((HashMap) modifiedBillsReport.orderList1.get(position - 1)).get(modifiedBillsReport.beatDataKeys[0]);
                        ArrayList arrayList = new ArrayList();
                        int i = 0;
                        // Units are compared case-insensitively; the adapter is replaced on every
                        // pass, each time over the same growing list, so afterwards it shows
                        // exactly the matched records.
                        while (i < modifiedBillsReport.orderList.size()) {
                            if (((Record) modifiedBillsReport.orderList.get(i)).unit.equalsIgnoreCase(beatCode)) {
                                arrayList.add(modifiedBillsReport.orderList.get(i));
                                ReportAdapter reportAdapter = new ReportAdapter(modifiedBillsReport, arrayList);
                                modifiedBillsReport.rv_Skus.setAdapter(reportAdapter);
                            } else {
                                ReportAdapter reportAdapter2 = new ReportAdapter(modifiedBillsReport, arrayList);
                                modifiedBillsReport.rv_Skus.setAdapter(reportAdapter2);
                            }
                            i++;
                        }
                        // With an empty orderList the loop never sets an adapter, so the previous
                        // list stays in place while the no-data text is shown.
                        if (arrayList.size() == 0) {
                            modifiedBillsReport.tvNoData.setVisibility(View.VISIBLE);
                            modifiedBillsReport.tvNoData.setText(modifiedBillsReport.getString(R.string.Msg_No_Data_Available));
                        } else {
                            modifiedBillsReport.tvNoData.setVisibility(View.GONE);
                        }
                    } else if (position == 0) {
                        ReportAdapter reportAdapter3 = new ReportAdapter(modifiedBillsReport, modifiedBillsReport.orderList);
                            modifiedBillsReport.rv_Skus.setAdapter(reportAdapter3);
                        if (modifiedBillsReport.orderList.size() == 0) {
                            modifiedBillsReport.tvNoData.setVisibility(View.VISIBLE);
                            modifiedBillsReport.tvNoData.setText(modifiedBillsReport.getString(R.string.Msg_No_Data_Available));
                        } else {
                            modifiedBillsReport.tvNoData.setVisibility(View.GONE);
                        }
                    }
                } catch (NumberFormatException e) {
                    AppHelper.logException("onItemSelected", e, SpinnerSelectionListener2.class.getSimpleName());
                }

                return;
                
            default:
               CustomerSelectionBase customerSelectionBase = (CustomerSelectionBase) this.activity;
                // The beat filter holds the code of the current first-spinner selection; the "All"
                // row turns it off, as categorizeFilterResponses does.
                customerSelectionBase.beatFilterCodes.clear();
                // The code comes from the static filterListZero at the first spinner's current
                // position, not the position passed in, so that list must stay aligned with the
                // spinner.
                String beatCode = ((DbCategoryBase) FiltersActivity.filterListZero.get(customerSelectionBase.categorySpinner1.getSelectedItemPosition())).categoryNumber;
                if (!customerSelectionBase.allId.equals(beatCode)) {
                    customerSelectionBase.beatFilterCodes.add(beatCode);
                }
                // Any value other than 1 leaves the second spinner and filterListOne as they were.
                if (LocationSettings.useHierarchyFilter == 1) {
                    // Reloads the second hierarchy spinner with the categories matching the selected beat.
                    try {
                        customerSelectionBase.categoryAdapter2.clear();
                        FiltersActivity.filterListOne.clear();
                        // An ALL entry with key 0 always heads both the adapter and filterListOne,
                        // keeping their indexes aligned for later lookups.
                        DbCategoryBase dbCategoryBase = new DbCategoryBase();
                        dbCategoryBase.categoryKey = 0;
                        dbCategoryBase.categoryNumber = "ALL";
                        String hierarchyLevelName = DbCommon.getHierarchyLevelName(customerSelectionBase, LocationSettings.customerHierarchyLevel, "CUSTOMER");
                        // A null or empty level name gives just the localized All text; otherwise
                        // a level named Region, say, gives Region (All).
                        if (hierarchyLevelName == null || hierarchyLevelName.length() <= 0) {
                            dbCategoryBase.categoryDescription = customerSelectionBase.getString(R.string.Msg_All);
                        } else {
                            dbCategoryBase.categoryDescription = hierarchyLevelName + " (" + customerSelectionBase.getString(R.string.Msg_All) + ")";
                        }
                        customerSelectionBase.categoryAdapter2.add("ALL");
                        FiltersActivity.filterListOne.add(dbCategoryBase);
                        // Only categories at the configured customer hierarchy level are kept: all
                        // of them when no beat code is set, otherwise those
                        // CommonMethods.startsWithAny matches against the beat codes.
                        for (int i2 = 0; i2 < customerSelectionBase.hierarchyCategories.size(); i2++) {
                            DbCategoryBase dbCategoryBase2 = (DbCategoryBase) customerSelectionBase.hierarchyCategories.get(i2);
                            if (dbCategoryBase2.position == LocationSettings.customerHierarchyLevel) {
                                if (customerSelectionBase.beatFilterCodes.size() == 0) {
                                    // Each kept category is added to the adapter and filterListOne
                                    // together so their indexes match.
                                    customerSelectionBase.categoryAdapter2.add(dbCategoryBase2.categoryDescription);
                                    FiltersActivity.filterListOne.add(dbCategoryBase2);
                                } else if (CommonMethods.startsWithAny(dbCategoryBase2.categoryNumber, (List) customerSelectionBase.beatFilterCodes)) {
                                    customerSelectionBase.categoryAdapter2.add(dbCategoryBase2.categoryDescription);
                                    FiltersActivity.filterListOne.add(dbCategoryBase2);
                                }
                            }
                        }
                        customerSelectionBase.categorySpinner2.setAdapter(customerSelectionBase.categoryAdapter2);
                    } catch (Exception e2) {
                        // On failure the adapter and filterListOne keep whatever was added before
                        // the exception.
                        FormHelpers.logCustomerSelectionError(customerSelectionBase, "loadAdvanceSpinnerForHierarchy", e2);
                    }
                }

                if (customerSelectionBase.isSearching) {
                    // existingCustomerMode picks which static customer list the filters are
                    // applied to.
                    if (customerSelectionBase.existingCustomerMode) {
                        customerSelectionBase.applyFilters(CustomerSelectionExistingV2.loadedExistingCustomers);
                    } else {
                        customerSelectionBase.applyFilters(CustomerSelectionBase.allCustomers);
                    }
                }

                customerSelectionBase.isSearching = true;
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // Neither screen reacts when the selection is cleared.
        int kind = this.kind;
    }
}
