/*
 * Packs one of several deferred UI or camera actions into a Runnable. The constructor stores a
 * kind plus an owner and a value, and run switches on kind, casting owner and value to the types
 * that branch expects. Kind 0 binds a camera provider to the camera preview, 1 shows a free-goods
 * stock message, 2 collects, copies and shares log files, 3 forwards a closed capture session, and
 * any other kind shows a print message. Passing an owner or value of the wrong type for the kind
 * throws ClassCastException from run, except where that branch catches exceptions.
 */
package ui2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Looper;

import androidx.camera.lifecycle.ProcessCameraProvider;

import app.data.LocationSettings;
import app.data.PromotionCalculator;
import app.data.RouteSettings;
import app.printer.PrintLauncher;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.LogUploader;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.security.AccessController;

public final class ActionTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    /**
     * kind selects the branch in run; any value outside 0 to 3 falls to the default branch.
     */
    public ActionTask(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object value = this.value;
        Object owner = this.owner;
        switch (this.kind) {
            case 0:
                // Failures while getting the provider or binding the preview are logged under the
                // trace tag and not rethrown.
                try {
                    AppHelper.writeLogWithLevel(2, "cameraProviderFuture:addListener", ActionTask.class.getSimpleName(), "TRACE");
                    ProcessCameraProvider cameraProvider = (ProcessCameraProvider) ((y.b_2) value).get();
                    ((CameraXActivity) owner).bindPreview(cameraProvider);
                } catch (Exception e) {
                    AppHelper.logException("cameraProviderFuture:addListener", e, ActionTask.class.getSimpleName());
                }
                return;
            case 1: {
                PromotionCalculator calculator = (PromotionCalculator) owner;
                // The localized message is followed directly by value, with no separator between
                // them.
                MessageBuilder.create(calculator.context, 1, 3,
                        calculator.context.getString(R.string.Msg_NoStock_FreeGood) + (String) value).show();
                return;
            }
            case 2: {
                int[] logRange = new int[3];
                VelmetixSync sync = (VelmetixSync) owner;
                String logPath;
                String folder;
                String zipName;
                try {
                    // Looper.prepare throws if this thread already has a Looper; the catch below
                    // then logs, closes the dialog and returns without collecting logs.
                    Looper.prepare();
                    boolean[] includeLogs = {true, true, true};
                    VelmetixPreSalesMain main = sync.appContext;
                    // The first two range slots come from the application object's log range
                    // fields, and the third is fixed at 0.
                    logRange[0] = main.logRangeStart;
                    logRange[1] = main.logRangeEnd;
                    logRange[2] = 0;
                    logPath = new LogUploader(sync).collectAndUpload(1, includeLogs, logRange);
                    folder = sync.getApplicationContext().getExternalFilesDir("") + "/";
                    // With route code "R1" and location code "L2" this yields
                    // "SalesLogs_R1_L2.zip".
                    zipName = "SalesLogs_" + RouteSettings.code + "_" + LocationSettings.code + ".zip";
                    File file = new File(folder);
                    // mkdir creates only the last directory level, and its result is not checked.
                    if (!file.exists()) {
                        file.mkdir();
                    }
                } catch (Exception e) {
                    // On any failure before copying, the dialog passed in as value is closed if it
                    // is still showing, and nothing is shared.
                    AppHelper.logException("ShareLog onClick:", e, AccessController.getContext().getClass().getSimpleName());
                    if (value != null && ((Dialog) value).isShowing()) {
                        ((Dialog) value).dismiss();
                    }
                    return;
                }
                // When collection succeeds, the progress dialog closes after logs are collected and
                // before zipping starts.
                Dialog dialog = (ProgressDialog) value;
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A true result shares the zip from folder and ends the task; false shows the
                    // export-failure message and deletes any file already at that path.
                    if (LogUploader.copyFile(logPath, folder, zipName)) {
                        CommonMethods.shareLogFile(sync, zipName, folder);
                        return;
                    }
                    MessageBuilder.create(sync, 0, 2, sync.getResources().getString(R.string.msg_ExportLogFailed)).show();
                    File file = new File(folder + "/" + zipName);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    AppHelper.logException("ShareLog onClick:", e, AccessController.getContext().getClass().getSimpleName());
                }
                return;
            }
            // Kind 3 passes value, as a CameraCaptureSession, to an onClosed callback reached
            // through owner.
            case 3:
                ((q.e_2) owner).a.onClosed((CameraCaptureSession) value);
                return;
            default:
                // Any other kind needs a PrintLauncher owner and shows value as the message text
                // on its activity.
                MessageBuilder.create(((PrintLauncher) owner).activity, 0, 1, (String) value).show();
                return;
        }
    }
}
