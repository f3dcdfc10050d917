// Stand-in for androidx.camera (camera-core, the camera state registry): not served on Maven
// Central; one registered camera and the callback told when camera access priorities change.
package camera.core;

public final class CameraRegistry {
    public final Callback callback;

    public CameraRegistry(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onCameraAccessPrioritiesChanged();
    }
}
