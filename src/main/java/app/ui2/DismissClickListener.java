/*
 * A dialog listener that always dismisses its dialog, with an extra step chosen by `id`. For 0, it
 * logs the GPS-error OK press and first disables the positive button; for 2, it first disables the
 * negative button; for all other values, it only dismisses.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.util4.AppHelper;

public final class DismissClickListener implements DialogInterface.OnClickListener
{
    public final int id;

    public DismissClickListener(final int id) {
        super();
        this.id = id;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, int n) {
        // Cases 0 and 2 cast to AlertDialog, so those ids fit only AlertDialogs, and disabling the
        // button stops it from being pressed again while the dialog closes.
        switch (this.id) {
            case 0:
                AppHelper.writeLogWithLevel(3, "Gps error, - Ok clicked", DismissClickListener.class.getSimpleName(), "NAV");
                ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                    break;
                }
                break;
            case 1:
                dialogInterface.dismiss();
                break;
            case 2:
                ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                break;
            case 3:
                dialogInterface.dismiss();
                break;
            default: {
                dialogInterface.dismiss();
                break;
            }
        }
    }
}
