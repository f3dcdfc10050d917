// Stand-in for androidx.camera (camera-camera2, not served on Maven Central): a capture callback of a repeating
// request.
package p;

import android.hardware.camera2.CameraCaptureSession;

public class u_2 extends CameraCaptureSession.CaptureCallback {
}
