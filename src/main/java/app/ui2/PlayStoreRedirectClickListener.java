/*
 * Handles the update button in the update dialog. It copies the device id to the clipboard, opens
 * the store page for this app's package name, and closes the dialog. It then either shows the
 * update alert again for action 1 or finishes the update screen with a result for its caller.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.chat.MultiModeTask;
import app.error.ViewUtils2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.FrmUpdateApp;

public final class PlayStoreRedirectClickListener implements View.OnClickListener {
    public final FrmUpdateApp activity;
    public final AlertDialog dialog;
    public final int action;
    public final String param;
    public final String extra;

    public PlayStoreRedirectClickListener(FrmUpdateApp formUpdateAppVectr, AlertDialog dialog, int action, String param, String extra) {
        this.activity = formUpdateAppVectr;
        this.dialog = dialog;
        this.action = action;
        this.param = param;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        MultiModeTask syncTask = FrmUpdateApp.updateTask;
        var activity = this.activity;
        // The store page is chosen by this app's own package name.
        final String appPackageName = activity.getPackageName();
        try {
            AppUtils.copyToClipboard(activity, AppUtils.getDeviceId());
            AppHelper.writeLog(2, "Redirecting to playstore " + appPackageName, activity.getClass().getSimpleName(), "TRACE");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (ActivityNotFoundException ex) {
            AppHelper.writeLog(2, ViewUtils2.concatTwo("App not found in playstore ", appPackageName), activity.getClass().getSimpleName(), "TRACE");
        }

        // The dialog is dismissed in every case, even after a failed launch.
        this.dialog.dismiss();
        // Action 1 shows the alert again with the same param and extra, so the update screen stays
        // open.
        if (this.action == 1) {
            activity.showUpdateAlert(this.action, this.param, this.extra);
        } else {
            Intent intent = new Intent();
            intent.putExtra("LOGIN_SYNC_RESULT", 0);
            // The caller receives RESULT_OK and LOGIN_SYNC_RESULT 0 in the extras.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

    }
}
