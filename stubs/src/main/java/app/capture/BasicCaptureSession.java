// Stand-in for CameraX (camera-camera2, not served on Maven Central): a capture session without quirks,
// kept with the repository of open sessions, its executors and the camera handler.
package app.capture;

import android.os.Handler;

import app.data.ThreadSafeCollections;
import app.session.CaptureListener;
import app.session.SessionCallbacks;

public class BasicCaptureSession extends p.u0_2 {
    public final ThreadSafeCollections repository;
    public final CaptureListener executor;
    public final SessionCallbacks scheduledExecutor;
    public final Handler handler;

    public BasicCaptureSession(ThreadSafeCollections repository, CaptureListener executor, SessionCallbacks scheduledExecutor, Handler handler) {
        this.repository = repository;
        this.executor = executor;
        this.scheduledExecutor = scheduledExecutor;
        this.handler = handler;
    }
}
