/*
 * When its button is clicked, it closes the update dialog and ends the update screen with
 * RESULT_OK and an empty Intent.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.evdenor.xnapppresales.forms.FrmUpdateApp;

public final class DismissFinishListener implements View.OnClickListener {
    public final FrmUpdateApp updateActivity;
    public final AlertDialog dialog;

    public DismissFinishListener(FrmUpdateApp frmUpdateApp, AlertDialog alertDialog) {
        this.updateActivity = frmUpdateApp;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        Object updateTask = FrmUpdateApp.updateTask;
        // The dialog is dismissed before finish so it is not left showing over a closing activity.
        this.dialog.dismiss();
        this.updateActivity.setResult(Activity.RESULT_OK, new Intent());
        this.updateActivity.finish();
    }
}
