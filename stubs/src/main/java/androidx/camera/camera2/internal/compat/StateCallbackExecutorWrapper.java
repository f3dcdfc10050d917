/*
 * Stand-in for androidx.camera camera2 (CameraX): not served on Maven Central;
 * only what this project calls.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraDevice;

import java.util.concurrent.Executor;

/** Hands each camera state change to the wrapped callback on the given executor. */
public class StateCallbackExecutorWrapper extends CameraDevice.StateCallback {

    private final Executor executor;
    public final CameraDevice.StateCallback callback;

    public StateCallbackExecutorWrapper(Executor executor, CameraDevice.StateCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        executor.execute(() -> callback.onOpened(camera));
    }

    @Override
    public void onClosed(CameraDevice camera) {
        executor.execute(() -> callback.onClosed(camera));
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        executor.execute(() -> callback.onDisconnected(camera));
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        executor.execute(() -> callback.onError(camera, error));
    }
}
