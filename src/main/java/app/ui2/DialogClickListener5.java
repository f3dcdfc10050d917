/*
 * Dialog button handler whose behaviour depends on mode. Mode 0 logs the OK press and opens the
 * system developer-options settings from a ProspectAddEdit screen. Any other mode treats the
 * target as a list of choices and stores the picked one, with markers removed, into the first
 * TaskBase instruction before cancelling the dialog.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;

import android.provider.Settings;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.TaskItem;

import com.evdenor.xnapppresales.forms.ProspectAddEdit;
import com.evdenor.xnapppresales.forms.TaskBase;

public final class DialogClickListener5 implements DialogInterface.OnClickListener {
    public final int mode;

    public final Object target;

    public DialogClickListener5(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.mode) {
            case 0: {
                AppHelper.writeLogWithLevel(3, "OK Clicked for displayDeveloperOptionDisableAlertBox", DialogClickListener5.class.getSimpleName(), "NAV");
                final Intent startActivity = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                ((ProspectAddEdit) this.target).startActivity(startActivity);
                break;
            }
            default: {
                final CharSequence[] array = (CharSequence[]) this.target;
                ((TaskItem) TaskBase.instructions.get(0)).value = AppUtils.removeMarkers(array[n].toString());
                dialogInterface.cancel();
                break;
            }
        }
    }
}
