// Stand-in for CameraX's surface-result consumer (androidx.camera: not served on Maven Central): told how
// the session of a provided surface ended.
package app.callback;

import app.camera.SessionResult;

public interface SessionCallback {
    void onResult(SessionResult result);
}
