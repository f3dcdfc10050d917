/*
 * Camera picture callback that decodes the captured bytes into the activity's bitmap. It then
 * shows a progress dialog the user cannot cancel and runs the activity itself on a new thread. The
 * dialog is stored in the same field that CameraResultHandler later dismisses.
 */
package app.util4;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.evdenor.xnapppresales.common.VelmetixCamera;
import com.evdenor.xnappsales.R;

public final class PictureSaveCallback implements Camera.PictureCallback {
    public final VelmetixCamera activity;

    public PictureSaveCallback(VelmetixCamera activity) {
        this.activity = activity;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera newCamera) {
        try {
            // A null data array throws here and is logged, so neither the dialog nor the thread
            // starts.
            activity.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            activity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.Msg_Save),
                    activity.getString(R.string.Msg_SavingImage), true, false);
            Thread compressThread = new Thread(activity);
            compressThread.start();
        } catch (Exception e) {
            AppHelper.logError("onPictureTaken", e, PictureSaveCallback.class.getSimpleName());
        }
    }
}
