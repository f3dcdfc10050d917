/*
 * Handles a dialog button press with one of four actions picked by the fixed action code. Code 0
 * logs a replace-picture cancel and disables the negative button, code 1 disables that button
 * without logging, code 2 cancels the dialog and any other code dismisses it. Codes 0 and 1 need
 * an AlertDialog.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.util4.AppHelper;

/**
 * Listener for the {@link DialogInterface} component.
 */
public final class AlertButtonListener implements DialogInterface.OnClickListener {
    public final int action;

    public AlertButtonListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                AppHelper.writeLogWithLevel(3, "Replace picture, - Cancel clicked", AlertButtonListener.class.getSimpleName(), "NAV");
                ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                break;
            case 1:
                ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                break;
            case 2:
                // cancel also runs the dialog's cancel listener, which dismiss below does not.
                dialog.cancel();
                break;
            default:
                dialog.dismiss();
        }
    }
}
