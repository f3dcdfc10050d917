/*
 * Handles a choice in a list dialog for one of two screens, chosen by mode. Mode 0 disables the
 * dialog's OK button and puts the chosen item on the customer form's category 5 button. Any other
 * mode puts the chosen month on the incentive dashboard, rebuilds its year-month key, and reloads
 * its filtered data and header before closing the dialog.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import app.ui5.DebouncedDialogClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.IncentiveDashboardActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class ChoiceDialogClickListener extends DebouncedDialogClickListener {
    public final int mode;
    public final VelmetixBaseActivity activity;
    /**
     * The options shown in the dialog, indexed directly by which. The non-zero mode casts this to
     * String[], so it must be created as one.
     */
    public final CharSequence[] items;

    public ChoiceDialogClickListener(VelmetixBaseActivity activity, CharSequence[] items, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onDialogButtonClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                AppHelper.writeLog(3, "Category Name5 - Ok clicked", this.getClass().getSimpleName(), "NAV");
                Button okButton = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                okButton.setEnabled(false);
                var activity = (CustomerAddEdit)this.activity;
                activity.category5Button.setText(items[which]);
                dialog.cancel();
                break;
            }
            default: {
                var activity = (IncentiveDashboardActivity)this.activity;
                activity.monthButton.setText(((String[])items)[which]);
                activity.monthButton.setTag(((String[])items)[which]);
                // The key is the year button's text and the month number joined by a dash.
                activity.selectedDate = activity.yearButton.getText()
                        .toString() + "-" + AppUtils.monthNameToNumber(activity.monthButton.getText().toString());
                // Both loads use the same new key, so the list and the header reflect the same
                // month.
                activity.loadFilteredData(activity.selectedDate);
                activity.loadHeaderData(activity.selectedDate);
                dialog.cancel();
                break;
            }
        }
    }
}
