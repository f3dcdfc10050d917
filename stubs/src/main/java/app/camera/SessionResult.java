// Stand-in for CameraX's surface-request result (androidx.camera: not served on Maven Central): how the
// session of a provided surface ended (0 used and released, 1 request cancelled) and which surface it was.
package app.camera;

import android.view.Surface;

public final class SessionResult {
    public final int code;
    public final Surface surface;

    public SessionResult(int code, Surface surface) {
        this.code = code;
        this.surface = surface;
    }
}
