/*
 * Puts the option chosen in a choice dialog onto one of two CustomerAddEdit buttons and then
 * cancels the dialog: mode 0 fills category1Button, and any other mode fills areaTypeButton.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.ui5.DebouncedDialogClickListener;
import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import app.util4.AppHelper;

public final class ChoiceClickListener extends DebouncedDialogClickListener {
    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                AppHelper.writeLogWithLevel(3, "category name - Ok clicked", ChoiceClickListener.class.getSimpleName(), "NAV");

                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                // which indexes choices directly, so choices must hold the same items in the same
                // order as the dialog's list.
                editor.category1Button.setText(choices[which]);
                dialog.cancel();
                break;
            default:
                // Unlike mode 0, this branch leaves the positive button enabled and writes no log.
                editor.areaTypeButton.setText(choices[which]);
                dialog.cancel();

        }

    }

    public final CharSequence choices[];
    public final CustomerAddEdit editor;
    public final int mode;

    public ChoiceClickListener(CustomerAddEdit customerAddEdit, CharSequence[] sequences, int i) {
        mode = i;
        editor = customerAddEdit;
        choices = sequences;
    }
}
