// Stand-in for zxing-android-embedded's CameraInstance internals (its camera manager and ready handler are
// private in the served library): the camera to open on the camera thread, and the handler told when opening
// fails.
package app.camera;

import android.os.Handler;

import com.journeyapps.barcodescanner.camera.CameraManager;
import com.journeyapps.barcodescanner.camera.CameraSurface;

public final class CameraCaptureTask {
    public CameraManager cameraManager;
    public Handler handler;
    /** Where the preview is shown (app.ui2.MultiTaskRunnable). */
    public CameraSurface surface;
}
