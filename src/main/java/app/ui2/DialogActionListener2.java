/*
 * Dialog button handler whose mode picks the action for its activity. Mode 0 logs the click and
 * opens the system developer options settings from an OperationMenu; any other mode cancels and
 * closes a ProspectAddEdit screen. The pressed button's actionCode is not read, so any button this
 * listener is attached to triggers the action.
 */
package app.ui2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import android.provider.Settings;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnapppresales.forms.ProspectAddEdit;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class DialogActionListener2 implements DialogInterface.OnClickListener {
    public final int mode;

    /**
     * Must be an OperationMenu when mode is 0 and a ProspectAddEdit otherwise, or onClick throws
     * ClassCastException.
     */
    public final VelmetixBaseActivity activity;

    public DialogActionListener2(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int actionCode) {
        switch (mode) {
            case 0:
                AppHelper.writeLogWithLevel(3, "OK Clicked for displayDeveloperOptionDisableAlertBox", getClass().getSimpleName(), "NAV");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                ((OperationMenu) this.activity).startActivity(intent);
                return;
            default:
                ProspectAddEdit prospectAddEditActivity = (ProspectAddEdit) this.activity;
                // RESULT_CANCELED is set before finish so that the calling screen receives a
                // cancelled result.
                prospectAddEditActivity.setResult(Activity.RESULT_CANCELED);
                prospectAddEditActivity.finish();
                return;
        }
    }
}
