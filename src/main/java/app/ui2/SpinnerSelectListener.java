/*
 * The position field, fixed at construction, selects both the screen and how activity is cast: 0
 * means NormComplianceReport and any other value means CustomerSelectionBase. It is unrelated to
 * the row the user picks. For customer selection, the picked category becomes the only beat filter
 * entry unless it is the All id, and filters are re-applied from one of two customer lists. For
 * the norm report, the button label follows the spinner, the beat index and id are resolved from
 * weekDayMaps, and the matching customers' cursor goes to loadReports. Clearing the selection does
 * nothing.
 */
package app.ui2;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.data.RouteSettings;
import app.data.SalesReportRepository;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionExistingV2;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.NormComplianceReport;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

// Handles spinner item selection.
// On the norm compliance report it updates the button label, finds the matching beat
// and reloads the report; on customer selection it applies the chosen category filter.
public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * A screen selector, not a list position. It is compared in both callbacks.
     */
    public final int position;
    /**
     * Cast to the screen type chosen by position.
     */
    public final VelmetixBaseActivity activity;

    public SpinnerSelectListener(int position,VelmetixBaseActivity activity)
    {
        this.position = position;
        this.activity=activity;
    }

    private void ignoreSelection(AdapterView<?> parent) {
        // No-op: nothing to do
    }

    private void ignoreSelectionCleared(AdapterView<?> parent) {
        // No-op: nothing to do
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition,
                               long rowId) {
        switch (position) {
            default:
                ((CustomerSelectionBase)activity).beatFilterNames.clear();
                // The category comes from categorySpinner2's current position, looked up in the
                // static FiltersActivity.filterListOne, not from this event's selectedPosition.
                String val = ((DbCategoryBase)FiltersActivity.filterListOne.get(((CustomerSelectionBase)activity).categorySpinner2
                        .getSelectedItemPosition())).categoryNumber;
                // The "All" row turns the filter off, as categorizeFilterResponses does.
                if (!((CustomerSelectionBase)activity).allId.equals(val)) {
                    ((CustomerSelectionBase)activity).beatFilterNames.add(val);
                }
                // Filters are applied only when hasPendingFilter is already true. It is set true
                // after every call, so a call that finds it false only records the filter for
                // later.
                if (((CustomerSelectionBase)activity).hasPendingFilter) {
                    if (((CustomerSelectionBase)activity).existingCustomerMode==true) {
                        ((CustomerSelectionBase)activity).applyFilters(CustomerSelectionExistingV2
                                .loadedExistingCustomers);
                    } else {
                        ((CustomerSelectionBase)activity).applyFilters(CustomerSelectionBase.allCustomers);
                    }
                }
                ((CustomerSelectionBase)activity).hasPendingFilter = true;
                break;

            case 0:
                try {
                    ((Button) ((NormComplianceReport)activity).findViewById(R.id.btnSpinner))
                            .setText(((NormComplianceReport)activity).beatSpinner
                                    .getItemAtPosition(selectedPosition).toString());

                    // When weekDayPairs is null, only the button label changes.
                    if (((NormComplianceReport)activity).weekDayPairs != null) {
                        int[] selectedWeekDay = (int[]) ((NormComplianceReport)activity).weekDayPairs.get(selectedPosition);

                        // The beat search runs only when the pick differs from selectedBeatIndex;
                        // the reload below runs either way.
                        if (selectedPosition != ((NormComplianceReport)activity).selectedBeatIndex) {
                            for (int i = 0; i < ((NormComplianceReport)activity).weekDayMaps
                                    .size(); i++) {
                                HashMap<String, String> weekDayRow = (HashMap<String, String>) ((NormComplianceReport)activity).weekDayMaps
                                        .get(i);

                                // For a beat-wise route, selectedBeatIndex becomes the picked
                                // position, and selectedBeatId is parsed from the BeatID of the
                                // first row whose BeatName matches. Otherwise the index becomes
                                // the matching row's index, and selectedBeatId keeps its previous
                                // value. For example, a pair of 2 and 3 matches the row with
                                // WeekNumber "2" and DayNumber "3".
                                if (RouteSettings.beatWiseRoute != 0) {
                                    ((NormComplianceReport)activity).selectedBeatIndex = selectedPosition;

                                    if (((NormComplianceReport)activity).beatNames
                                            .get(selectedPosition).equals(
                                                    weekDayRow.get("BeatName"))) {
                                        ((NormComplianceReport)activity).selectedBeatId = Integer
                                                .valueOf(weekDayRow.get("BeatID"));
                                        break;
                                    }
                                } else {
                                    if (weekDayRow.get("WeekNumber").equals(
                                            String.valueOf(selectedWeekDay[0]))
                                            && weekDayRow.get("DayNumber")
                                            .equals(String
                                                    .valueOf(selectedWeekDay[1]))) {
                                        ((NormComplianceReport)activity).selectedBeatIndex = i;
                                        break;
                                    }
                                }
                            }
                        }

                        // The customer query combines the picked week and day with the current
                        // selectedBeatId and normCode, and the resulting cursor is handed to
                        // loadReports.
                        SalesReportRepository database = new SalesReportRepository((VelmetixBaseActivity) activity);
                        Cursor beatCustomers = database
                                .getCustomerDetails(
                                        selectedWeekDay[0],
                                        selectedWeekDay[1],
                                        ((NormComplianceReport)activity).selectedBeatId,
                                        ((NormComplianceReport)activity).normCode);

                        NormComplianceReport.loadReports((NormComplianceReport)activity, beatCustomers);
                    }
                } catch (Exception e) {
                    // A failure after the label update leaves the new label showing over the old
                    // report.
                    AppHelper.logException("onItemSelected",
                            e,
                            SpinnerSelectListener.class.getSimpleName());
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Both helpers do nothing, so clearing the selection leaves filters and the report
        // unchanged.
        switch (position) {
            case 1:
                ignoreSelectionCleared(parent);
                break;
            default:
                ignoreSelection(parent);
                break;
        }
    }

}
