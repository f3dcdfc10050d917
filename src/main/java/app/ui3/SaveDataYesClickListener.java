/*
 * Handles the "Yes" answer of the save prompt on LoadTransferMain. After logging and disabling the
 * positive button against repeat taps, it commits the transfer through the activity's db with
 * arguments 0, 0 and clears validateOnDone.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.inventory.LoadTransferMain;

public final class SaveDataYesClickListener implements DialogInterface.OnClickListener {

    public final LoadTransferMain activity;

    public SaveDataYesClickListener(LoadTransferMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        AppHelper.writeLogWithLevel(3, "save data - Yes clicked",
                SaveDataYesClickListener.class.getSimpleName(), "NAV");
        ((android.app.AlertDialog) dialog).getButton(android.app.Dialog.BUTTON_POSITIVE).setEnabled(false);
        // The activity stays open after the commit, unlike the No handler, which finishes it.
        activity.db.commitTransfer(0, 0);
        activity.validateOnDone = false;
    }
}
