/*
 * A dialog button listener whose mode picks the action. Mode 0 logs a cancel on the
 * replace-picture dialog and disables its negative button. Mode 3 does nothing. Every other mode
 * dismisses the dialog.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.util4.AppHelper;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogButtonListener(int mode) {
        this.mode = mode;
    }

    private final void ignoreClick(DialogInterface dialogInterface, int i) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                AppHelper.writeLogWithLevel(3, "Replace picture, - Cancel clicked", DialogButtonListener.class.getSimpleName(), "NAV");
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                dialogInterface.dismiss();
                return;
            case 3:
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
