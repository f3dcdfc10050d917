/*
 * Handles a dialog button click for one of three screens, picked by mode. Mode 0 confirms leaving
 * CustomerAddEdit and finishes it as cancelled. Mode 1 acts on a choice in BeatSelectionV2: it
 * either clears the stored joint visitor and moves on, or opens JointVisitorSelection for a
 * result. Any other mode applies a picked module on RequestDetailActivity and resets its issue
 * selection. The stored activity is cast per mode, so mode and activity must match.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.ui5.DebouncedDialogClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.BeatSelectionV2;
import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.JointVisitorSelection;
import com.evdenor.xnapppresales.forms.RequestDetailActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

public final class ChoiceClickListener2 extends DebouncedDialogClickListener {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public ChoiceClickListener2(int mode, VelmetixBaseActivity activity) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDialogButtonClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                String process = "go back - Yes clicked";
                AppHelper.writeLogWithLevel(3, process, ChoiceClickListener2.class.getSimpleName(), "NAV");
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                // The positive button is disabled before finish, so it can't fire a second time
                // while the screen closes.
                final CustomerAddEdit savedActivity = (CustomerAddEdit) activity;
                savedActivity.setResult(Activity.RESULT_CANCELED);
                savedActivity.finish();
                return;
            }
            case 1: {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                BeatSelectionV2 savedActivity = (BeatSelectionV2) activity;

                // which is 0 for the first item and 1 for the second. Any other value only cancels
                // the dialog.
                if (which == 0) {
                    // Saving an empty JointVisitor_Code clears any earlier joint visitor before
                    // moving on with the stored week, day and working day.
                    AppUtils.saveStringPref(savedActivity, "JointVisitor_Code", "");
                    savedActivity.navigateToNextScreen(savedActivity.selectedWeek, savedActivity.selectedDay, savedActivity.selectedWorkingDay);
                } else if (which == 1) {
                    // The result comes back to BeatSelectionV2 under requestReselect.
                    savedActivity.startActivityForResult(new Intent(savedActivity, JointVisitorSelection.class),
                            savedActivity.requestReselect);
                }
                dialog.cancel();
                return;
            }
            default: {
                RequestDetailActivity savedActivity = (RequestDetailActivity)activity;
                // which is used as an index into moduleItems, so it must be a valid item position.
                savedActivity.moduleButton.setText(savedActivity.moduleItems[which]);
                savedActivity.issueOptions = savedActivity.serviceRepository
                        .getIssueListForModule(savedActivity.moduleItems[which], savedActivity.moduleItems, null);
                // issueItems is sized to the new issue list, but its entries are left null here.
                savedActivity.issueItems = new CharSequence[savedActivity.issueOptions.size()];

                savedActivity.issueButton.setText(savedActivity.getString(R.string.Lbl_Others));
                // Clearing selectedIssueIds and the button error drops any issue chosen for the
                // previous module, and the label goes back to Others.
                savedActivity.selectedIssueIds = "";
                savedActivity.issueButton.setError(null);
                dialog.cancel();
            }
        }
    }
}
