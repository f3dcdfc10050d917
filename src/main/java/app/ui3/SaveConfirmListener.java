/*
 * Handles the answer to the maximum load limit dialog on the load transfer screen. It checks each
 * transfer list for batch quantity changes and, if none reports one, asks whether to save. The
 * which argument is not read, so the same flow runs for any button this listener is attached to.
 * The answer to the save question goes to SaveDataYesClickListener or SaveDataNoClickListener.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.inventory.LoadTransferMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class SaveConfirmListener implements DialogInterface.OnClickListener {
    public final LoadTransferMain loadTransferMain;

    public SaveConfirmListener(LoadTransferMain loadTransferMain) {
        this.loadTransferMain = loadTransferMain;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
            AppHelper.writeLogWithLevel(3, "Maximum load limit check - Yes clicked", SaveConfirmListener.class.getSimpleName(), "NAV");
            ArrayList offLoadItems = LoadTransferMain.offLoadItems;
            if (dialogInterface != null)
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            try {
                // Add On, Off Load, Damages and Van Spoils are checked in turn, each with its own
                // type code; the first positive result calls finish() and returns.
                if (this.loadTransferMain.isBatchQtyAdjusted(3, " Add On ", LoadTransferMain.addOnItems)) {
                    this.loadTransferMain.finish();
                    return;
                }
                if (this.loadTransferMain.isBatchQtyAdjusted(2, " Off Load ", LoadTransferMain.offLoadItems)) {
                    this.loadTransferMain.finish();
                    return;
                }
                if (this.loadTransferMain.isBatchQtyAdjusted(4, " Damages ", LoadTransferMain.damageItems)) {
                    this.loadTransferMain.finish();
                    return;
                }

                if (this.loadTransferMain.isBatchQtyAdjusted(12, " Van Spoils ", LoadTransferMain.vanSpoilItems)) {
                    this.loadTransferMain.finish();
                    return;
                }

                // The save confirmation is then shown when no check returned true; it cannot be
                // cancelled, only answered Yes or No.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.loadTransferMain);
                // The Yes and No listeners are both bound to the same LoadTransferMain.
                builder.setCancelable(false).setTitle(this.loadTransferMain.getString(R.string.TitleText_AddItem)).setMessage(this.loadTransferMain.getString(R.string.Msg_SaveChangesConfirmation)).setPositiveButton(this.loadTransferMain.getString(R.string.Msg_Yes), new SaveDataYesClickListener(this.loadTransferMain)).setNegativeButton(this.loadTransferMain.getString(R.string.Msg_No), new SaveDataNoClickListener(this.loadTransferMain));
                builder.create().show();
            } catch (Exception e) {
                // A failure in the checks or while building the dialog is logged under saveData
                // with the activity's class name, and then neither finish nor the dialog happens.
                AppHelper.logException("saveData", e, this.loadTransferMain.getClass().getSimpleName());
            }
    }
}
