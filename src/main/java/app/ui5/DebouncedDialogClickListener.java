/*
 * Dialog button listener that ignores a press arriving within LocationSettings.doubleClickInterval
 * of the previous press. Other presses go to onDialogButtonClick, and any exception it throws is
 * logged.
 */
package app.ui5;

import android.content.DialogInterface;
import android.os.SystemClock;

import app.data.LocationSettings;
import app.util4.AppHelper;

public abstract class DebouncedDialogClickListener implements DialogInterface.OnClickListener {
    public long lastClickTime = 0;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            if (SystemClock.elapsedRealtime() - lastClickTime < LocationSettings.doubleClickInterval) {
                AppHelper.writeLogWithLevel(2,
                        "Double Click Event. ButtonClickEvent - not clickable", this.getClass().getSimpleName(), "NAV");
                // The timestamp is refreshed on a dropped press too, so the quiet period restarts
                // from every press.
                lastClickTime = SystemClock.elapsedRealtime();
            } else {
                lastClickTime = SystemClock.elapsedRealtime();
                onDialogButtonClick(dialog, which);
            }
        } catch (Exception ex) {
            AppHelper.logException("onCustomDialogClick", ex, this.getClass().getSimpleName());
        }
    }

    public abstract void onDialogButtonClick(DialogInterface dialog, int which);

}
