// Stand-in for androidx.camera (camera-core, not served on Maven Central): the error listener of a session
// configuration, told when the session's surface must be reset.
package surface;

import androidx.camera.core.impl.c1_2;

public interface CameraSurface {
    int SESSION_ERROR_SURFACE_NEEDS_RESET = 0;

    void onError(c1_2 sessionConfig, int error);
}
