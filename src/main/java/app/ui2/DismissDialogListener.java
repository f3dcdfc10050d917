/*
 * Closes the dialog on a debounced button click. Modes 0 and 2 skip a null dialog, while mode 1
 * and any other mode call dismiss directly and throw NullPointerException when it is null.
 */
package app.ui2;

import android.content.DialogInterface;

import app.ui5.DebouncedDialogClickListener;

public final class DismissDialogListener extends DebouncedDialogClickListener {
    public final int mode;

    public DismissDialogListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onDialogButtonClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                    return;
                }
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                    return;
                }
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
