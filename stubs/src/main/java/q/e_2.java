// Stand-in for camera-camera2's session state callback executor wrapper (androidx.camera: not served on Maven
// Central; shrunk name kept as the callers use it): hands each state change of a capture session to the
// wrapped callback a on the executor b.
package q;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import java.util.concurrent.Executor;

public final class e_2 extends CameraCaptureSession.StateCallback {

    public final Executor b;
    public final CameraCaptureSession.StateCallback a;

    public e_2(Executor executor, CameraCaptureSession.StateCallback callback) {
        this.b = executor;
        this.a = callback;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        b.execute(() -> a.onConfigured(session));
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        b.execute(() -> a.onConfigureFailed(session));
    }

    @Override
    public void onReady(CameraCaptureSession session) {
        b.execute(() -> a.onReady(session));
    }

    @Override
    public void onActive(CameraCaptureSession session) {
        b.execute(() -> a.onActive(session));
    }

    @Override
    public void onClosed(CameraCaptureSession session) {
        b.execute(() -> a.onClosed(session));
    }

    @Override
    public void onSurfacePrepared(CameraCaptureSession session, Surface surface) {
        b.execute(() -> a.onSurfacePrepared(session, surface));
    }
}
