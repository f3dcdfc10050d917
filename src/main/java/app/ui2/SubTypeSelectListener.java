/*
 * Handles a choice from a list dialog, chosen by selectionType. Type 0 writes the picked sub type
 * onto the customer form's button. Any other value sets the year on the incentive dashboard and
 * reloads its data for the new year and month. The second argument is used as an index into items.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.ui5.DebouncedDialogClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.IncentiveDashboardActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class SubTypeSelectListener extends DebouncedDialogClickListener {

    public final int selectionType;
    public final VelmetixBaseActivity dialogActivity;
    public final CharSequence[] items;

    public SubTypeSelectListener(VelmetixBaseActivity velmetixBaseActivity, CharSequence[] items, int selectionType) {
        this.selectionType = selectionType;
        this.dialogActivity = velmetixBaseActivity;
        this.items = items;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, int selectedIndex) {
        switch (this.selectionType) {
            case 0:
                AppHelper.writeLogWithLevel(3, "sub type - ok clicked", SubTypeSelectListener.class.getSimpleName(), "NAV");
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                CustomerAddEdit customerAddEdit = (CustomerAddEdit) this.dialogActivity;
                customerAddEdit.subTypeButton.setText(this.items[selectedIndex]);
                dialogInterface.cancel();
                return;
            default:
                IncentiveDashboardActivity incentiveDashboardActivity = (IncentiveDashboardActivity) this.dialogActivity;
                incentiveDashboardActivity.yearButton.setText(((CharSequence[]) this.items)[selectedIndex]);
                incentiveDashboardActivity.yearButton.setTag(((CharSequence[]) this.items)[selectedIndex]);
                // selectedDate is the year text, a dash, and whatever monthNameToNumber returns
                // for the month button's text.
                incentiveDashboardActivity.selectedDate = incentiveDashboardActivity.yearButton.getText().toString() + "-" + AppUtils.monthNameToNumber(incentiveDashboardActivity.monthButton.getText().toString());
                // Filtered and header data are both reloaded with the same selectedDate before the
                // dialog is cancelled.
                incentiveDashboardActivity.loadFilteredData(incentiveDashboardActivity.selectedDate);
                incentiveDashboardActivity.loadHeaderData(incentiveDashboardActivity.selectedDate);
                dialogInterface.cancel();
        }
    }
}
