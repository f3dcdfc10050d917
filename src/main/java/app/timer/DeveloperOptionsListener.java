/*
 * Dialog button handler that logs the click at level 3 under the NAV tag. It then opens the system
 * developer-options settings screen through the StartRound activity it was built with.
 */
package app.timer;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.evdenor.xnapppresales.forms.startendday.StartRound;

import app.util4.AppHelper;

public final class DeveloperOptionsListener implements DialogInterface.OnClickListener {
    public final StartRound round;

    public DeveloperOptionsListener(StartRound round) {
        this.round = round;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppHelper.writeLogWithLevel(3, "OK Clicked for displayDeveloperOptionDisableAlertBox", DeveloperOptionsListener.class.getSimpleName(), "NAV");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        // The intent is started from the held activity, so the settings screen opens on top of
        // StartRound.
        this.round.startActivity(intent);
    }
}
