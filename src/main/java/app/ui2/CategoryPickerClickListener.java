/*
 * Handles a pick in one of two single-choice dialogs on the customer editor. Mode 0 sets the
 * category 2 button. Any other mode sets the olType button, stores a filter value, enables and
 * reloads sub types, and clears the sub-type button.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.ui5.DebouncedDialogClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerAddEdit;

public final class CategoryPickerClickListener extends DebouncedDialogClickListener {
    public final CustomerAddEdit editor;
    public final int mode;
    public final CharSequence[] sequences;

    public CategoryPickerClickListener(CustomerAddEdit customerAddEdit, CharSequence[] charSequenceArr, int mode) {
        this.mode = mode;
        this.editor = customerAddEdit;
        this.sequences = charSequenceArr;
    }

    @Override
    public final void onDialogButtonClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                AppHelper.writeLogWithLevel(3, "Ctaegory Name2 - Ok clicked", CategoryPickerClickListener.class.getSimpleName(), "NAV");
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                // i indexes sequences. In mode 0 the positive button is disabled before the dialog
                // is cancelled.
                this.editor.category2Button.setText(this.sequences[i]);
                dialogInterface.cancel();
                return;
            default:
                this.editor.olTypeButton.setText(this.sequences[i]);
                // The rows of olTypeList must follow the same order as sequences and be String
                // arrays of at least two entries. Entry 1 becomes filterValue.
                this.editor.filterValue = ((String[]) this.editor.olTypeList.get(i))[1];
                this.editor.subTypeEnabled = true;
                this.editor.loadSubTypes(false);
                // The sub-type text is cleared after loadSubTypes runs, so an earlier sub-type
                // choice stops showing.
                this.editor.subTypeButton.setText("");
                dialogInterface.cancel();
                return;
        }
    }
}
