/*
 * Dialog click listener that logs the confirmation at level 3 under the NAV tag and then starts
 * the system developer options settings screen from the held activity.
 */
package app.ui2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.ProspectAddEditV1;

/**
 * Opens the developer options settings when the dialog is confirmed.
 */
public final class DeveloperOptionsDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public DeveloperOptionsDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppHelper.writeLogWithLevel(3, "OK Clicked for displayDeveloperOptionDisableAlertBox",
                getClass().getSimpleName(), "NAV");

        // The which argument is not checked, so every button wired to this listener opens the
        // settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        activity.startActivity(intent);
    }
}
