/*
 * Closes an AlertDialog when one of its buttons is clicked, and every kind dismisses it. Kind 0
 * also logs the GPS-error OK click and first disables the positive button, so a second tap cannot
 * act while the dialog closes. That branch needs the dialog to be an AlertDialog.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.util4.AppHelper;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                AppHelper.writeLogWithLevel(3, "Gps error - Ok clicked", DialogDismissListener.class.getSimpleName(),"NAV");
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                if (dialogInterface != null)
                    dialogInterface.dismiss();
                break;
            case 1:
                dialogInterface.dismiss();
                break;
            case 2:
                dialogInterface.dismiss();
                break;
            case 3:
                if (dialogInterface != null)
                    dialogInterface.dismiss();
                break;
            default:
                if (dialogInterface != null)
                    dialogInterface.dismiss();
                break;
        }
    }
}
