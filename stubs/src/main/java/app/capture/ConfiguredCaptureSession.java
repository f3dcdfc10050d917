// Stand-in for CameraX (camera-camera2, not served on Maven Central): a capture session that works around
// the device quirks named in quirks ("force_close", "deferrableSurface_close", "wait_for_request").
package app.capture;

import android.os.Handler;

import app.data.ThreadSafeCollections;
import app.session.CaptureListener;
import app.session.SessionCallbacks;

import java.util.HashSet;

public class ConfiguredCaptureSession extends BasicCaptureSession {
    public final HashSet quirks;

    public ConfiguredCaptureSession(HashSet quirks, ThreadSafeCollections repository, CaptureListener executor, SessionCallbacks scheduledExecutor, Handler handler) {
        super(repository, executor, scheduledExecutor, handler);
        this.quirks = quirks;
    }
}
