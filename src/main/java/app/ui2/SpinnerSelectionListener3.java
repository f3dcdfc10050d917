/*
 * Reacts to spinner selections on two screens: kind 0 sets the category filter on the TPR screen,
 * and any other kind sets the feedback type on the feedback screen.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.data.LocationSettings;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.Feedback;
import com.evdenor.xnapppresales.forms.TPRInfo;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

public final class SpinnerSelectionListener3 implements AdapterView.OnItemSelectedListener {

    public final int kind;
    public final VelmetixBaseActivity activity;

    public SpinnerSelectionListener3(int kind, VelmetixBaseActivity a) {
        this.kind = kind;
        activity = a;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (kind == 0) {
            TPRInfo activity1 = (TPRInfo) activity;
            try {
                // The category list is indexed by spinner position, so it must match the spinner
                // items in order. Any exception in this branch is logged.
                activity1.selectedCategoryCode = ((DbCategoryBase) activity1.categoryList.get(i)).categoryNumber;
                activity1.categoryLabel2.setText(((DbCategoryBase) activity1.categoryList.get(i)).categoryDescription);
                // With hierarchy mode 1, the hierarchy spinner is reloaded for the new category
                // before the filter is applied.
                if (LocationSettings.hierarchyMode == 1) {
                    activity1.loadHierarchySpinner();
                }
                activity1.applyFilter();
            } catch (Exception ex) {
                AppHelper.logException("setAdvanceSpinner1 - onItemSelected", ex, SpinnerSelectionListener3.class.getSimpleName());
            }
        } else {
            Feedback feedback = (Feedback) activity;
            ((Button) feedback.findViewById(R.id.btnSpinnerFeedback)).setText(feedback.feedbackSpinner.getItemAtPosition(i).toString());
            // typeIds runs parallel to the spinner items and must hold Integers, and this branch
            // catches no exceptions.
            feedback.selectedTypeId = (Integer) feedback.typeIds.get(i);
        }
    }

    /**
     * An empty selection changes nothing, so the previous choice stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
