// Stand-in for a CameraX camera2 internal (CameraX is not served on Maven Central): the holder of the
// camera availability callback that app.ui2.TaskRunner kind 4 tells of an unavailable camera.
package app.registry;

import android.hardware.camera2.CameraManager;

public final class CameraRegistry {
    public final CameraManager.AvailabilityCallback availabilityCallback;

    public CameraRegistry(CameraManager.AvailabilityCallback availabilityCallback) {
        this.availabilityCallback = availabilityCallback;
    }
}
