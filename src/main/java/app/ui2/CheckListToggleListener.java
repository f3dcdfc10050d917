/*
 * Each click copies doneToggle's checked state into detailsItem.status, stored as the string "1"
 * when checked and "0" otherwise.
 */
package app.ui2;

import android.view.View;

import com.evdenor.xnapppresales.forms.CheckListDetails;

public final class CheckListToggleListener implements View.OnClickListener {

    public final CheckListDetails checkList;

    public CheckListToggleListener(CheckListDetails checkListDetails) {
        checkList = checkListDetails;
    }
    @Override
    public final void onClick(View view) {

        if (checkList.doneToggle.isChecked()) {
            checkList.detailsItem.status = "1";
        } else {
            checkList.detailsItem.status = "0";
        }
    }
}
