/*
 * Stand-in for androidx.camera camera2 (CameraX): not served on Maven Central;
 * only what this project calls.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraManager;

import java.util.concurrent.Executor;

/**
 * Hands camera availability changes to the wrapped callback on the given executor until
 * setDisabled() is called.
 */
public class AvailabilityCallbackExecutorWrapper extends CameraManager.AvailabilityCallback {

    private final Executor executor;
    private final CameraManager.AvailabilityCallback callback;
    private volatile boolean disabled;

    public AvailabilityCallbackExecutorWrapper(Executor executor, CameraManager.AvailabilityCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public void setDisabled() {
        disabled = true;
    }

    @Override
    public void onCameraAvailable(String cameraId) {
        if (!disabled) {
            executor.execute(() -> { if (!disabled) callback.onCameraAvailable(cameraId); });
        }
    }

    @Override
    public void onCameraUnavailable(String cameraId) {
        if (!disabled) {
            executor.execute(() -> { if (!disabled) callback.onCameraUnavailable(cameraId); });
        }
    }

    @Override
    public void onCameraAccessPrioritiesChanged() {
        if (!disabled) {
            executor.execute(() -> { if (!disabled) callback.onCameraAccessPrioritiesChanged(); });
        }
    }
}
