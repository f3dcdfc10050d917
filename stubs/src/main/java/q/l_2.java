// Stand-in for androidx.camera (camera-camera2): not served on Maven Central; a camera availability
// callback (b) that is called on an executor.
package q;

import android.hardware.camera2.CameraManager;

public final class l_2 {
    public final CameraManager.AvailabilityCallback b;

    public l_2(CameraManager.AvailabilityCallback callback) {
        this.b = callback;
    }
}
