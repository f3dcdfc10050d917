/*
 * Acts as one dialog click listener for two screens. kind picks the branch and activity is cast to
 * that screen's type, while the which argument is ignored. Kind 0 opens the system developer
 * options settings from the device check screen. Any other kind finishes the free good adjustment
 * screen with RESULT_OK when its freeGoodLines list is empty.
 */
package app.devicereport;
import app.util4.AppHelper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;


import com.evdenor.xnapppresales.forms.FreeGoodAdjustment;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    // Selects which of the shared dialog behaviours this instance performs.
    public final int kind;
    public final VelmetixBaseActivity activity;

    public DialogClickHandler(int kind, VelmetixBaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                AppHelper.writeLogWithLevel(3, "OK Clicked for displayDeveloperOptionDisableAlertBox", getClass().getSimpleName(), "NAV");
                ((DeviceCompatibilityActivity) this.activity).startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                return;
            default:
                // Every kind but 0 reaches here, so activity must be a FreeGoodAdjustment or the
                // cast throws.
                FreeGoodAdjustment freeGoodAdjustment = (FreeGoodAdjustment) this.activity;
                // The screen closes with RESULT_OK only once no free good lines remain;
                // otherwise the click leaves it open.
                if (freeGoodAdjustment.freeGoodLines.size() == 0) {
                    freeGoodAdjustment.setResult(Activity.RESULT_OK);
                    freeGoodAdjustment.finish();
                    return;
                }
                return;
        }
    }
}
