/*
 * Handles a dialog choice for one of two screens, picked by kind. Kind 0 logs the OK press and
 * opens the system developer options settings through the activity, which must be a
 * CustomerAddEdit. Any other kind treats the clicked index as the chosen reason in a GRNEntry
 * screen's reason list, records it and closes the dialog.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;

import android.provider.Settings;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.GRNEntry;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.util4.AppHelper;

public final class DialogOptionListener implements android.content.DialogInterface.OnClickListener {
    public final int kind;
    public final VelmetixBaseActivity activity;

    public DialogOptionListener(int i, VelmetixBaseActivity velmetixBaseActivity) {
        kind = i;
        activity = velmetixBaseActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent;
        switch(kind) {
            case 0:
                String simpleName = DialogOptionListener.class.getSimpleName();
                AppHelper.writeLogWithLevel(3, "OK Clicked for displayDeveloperOptionDisableAlertBox", simpleName, "NAV");
                intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                ((CustomerAddEdit) activity).startActivity(intent);
                break;
            default:
                GRNEntry grnEdit = (GRNEntry) activity;
                // i must be a valid index into reasonList, or the lookup below throws.
                grnEdit.selectedReasonIndex = i;
                // reasonId takes the reason's key (its ListIDCode), not the index i.
                grnEdit.reasonId = ((DbCategoryBase) grnEdit.reasonList.get(i)).categoryKey;
                dialogInterface.cancel();
        }
    }
}
