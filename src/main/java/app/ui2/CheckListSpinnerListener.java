/*
 * Mirrors a reason spinner's selection into the checklist screen. The chosen item's text goes onto
 * the reason button, and the id at the same position becomes the details item's reason string.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evdenor.xnapppresales.forms.CheckListDetails;
import com.evdenor.xnappsales.R;

public final class CheckListSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final CheckListDetails checkList;

    public CheckListSpinnerListener(CheckListDetails checkListDetails) {
        this.checkList = checkListDetails;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        CheckListDetails checkListDetails = this.checkList;
        ((Button) checkListDetails.findViewById(R.id.btnSpinnerReason)).setText(checkListDetails.reasonSpinner.getItemAtPosition(i).toString());
        // reasonIds must match the spinner items in order and length; otherwise a wrong id is
        // stored or get throws.
        checkListDetails.detailsItem.reason = String.valueOf(checkListDetails.reasonIds.get(i));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
