/*
 * Handles the "No" answer of the save prompt on LoadTransferMain. It logs the choice at level 3
 * under the NAV tag, disables the negative button so further taps do nothing, and finishes the
 * activity without committing the transfer.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.inventory.LoadTransferMain;

public final class SaveDataNoClickListener implements DialogInterface.OnClickListener {

    public final LoadTransferMain activity;

    public SaveDataNoClickListener(LoadTransferMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        AppHelper.writeLogWithLevel(3, "save data - No clicked",
                SaveDataNoClickListener.class.getSimpleName(), "NAV");
        ((android.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
        activity.finish();
    }
}
