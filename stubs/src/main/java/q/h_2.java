// Stand-in for CameraX (camera-camera2, not served on Maven Central): the wrapper that hands a camera
// device's state callbacks to the wrapped callback a on the camera executor.
package q;

import android.hardware.camera2.CameraDevice;

public final class h_2 {
    public final CameraDevice.StateCallback a;

    public h_2(CameraDevice.StateCallback callback) {
        this.a = callback;
    }
}
