/*
 * Responds to a dialog being cancelled by stopping the work that dialog was waiting on, with kind
 * choosing the action and target cast to match. Kind 0 stops a CancellableRequest. Kinds 1 to 4
 * send message 1 to a screen's handler, cancel its GPS timer and dismiss its progress dialog if it
 * is still visible. Any other kind sends message 1 to a GeoCodeTask's handler and stops that task.
 */
package app.devicereport;

import android.app.Dialog;
import android.content.DialogInterface;

import app.location.GeoCodeTask;

import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.DashBoardV2;
import com.evdenor.xnapppresales.forms.startendday.StartRound;

public final class DialogCancelHandler
        implements DialogInterface.OnCancelListener {

    /**
     * Must match target's type, otherwise onCancel throws ClassCastException; every value outside
     * 0 to 4 takes the GeoCodeTask branch.
     */
    public final int kind;

    public final Object target;

    public DialogCancelHandler(Object target, int i) {
        kind = i;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {

        switch (kind) {
            case 0:
                CancellableRequest.stop((CancellableRequest) target);
                break;

            case 1: {
                CustomerAddEdit dialog1 = (CustomerAddEdit) target;
                // The message is sent before the timer is cancelled. The null and isShowing check
                // covers a cancel that arrives after the progress dialog is already gone.
                dialog1.dismissListener.sendEmptyMessage(1);
                dialog1.gpsTimer.cancel();
                if (dialog1.gpsProgressDialog != null && dialog1.gpsProgressDialog.isShowing()) {
                    dialog1.gpsProgressDialog.dismiss();
                }
            }
            break;

            case 2: {
                CustomerAddEditV1 dialog1 = (CustomerAddEditV1) target;
                dialog1.connectionCallback.sendEmptyMessage(1);
                dialog1.gpsTimer.cancel();
                if (dialog1.gpsPgDialog != null && dialog1.gpsPgDialog.isShowing()) {
                    dialog1.gpsPgDialog.dismiss();
                }
            }
            break;

            case 3: {
                DashBoardV2 dialog1 = (DashBoardV2) target;
                dialog1.gpsHandler.sendEmptyMessage(1);
                dialog1.gpsTimer.cancel();
                if (dialog1.gpsProgressDialog != null && dialog1.gpsProgressDialog.isShowing()) {
                    dialog1.gpsProgressDialog.dismiss();
                }
            }
            break;

            case 4: {
                StartRound dialog1 = (StartRound) target;
                dialog1.callbacks.sendEmptyMessage(1);
                dialog1.gpsTimer.cancel();
                if (dialog1.gpsProgressDialog != null && dialog1.gpsProgressDialog.isShowing()) {
                    dialog1.gpsProgressDialog.dismiss();
                }
            }
            break;

            default: {
                GeoCodeTask dialog1 = (GeoCodeTask) target;
                dialog1.handler.sendEmptyMessage(1);
                GeoCodeTask.stop(dialog1);
            }
            break;
        }
    }
}
