// Stand-in for androidx.camera's camera implementation (camera-camera2, not served on Maven Central), under the
// name this tree gives it: its state, the device it opened, the sessions still releasing, the session
// configurations of its attached use cases, and where its errors are reported. The camera itself is not
// rebuilt; only what the tree's callbacks read and change.
package camera;

import android.hardware.camera2.CameraDevice;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CameraController {

    public enum InternalState {
        INITIALIZED, PENDING_OPEN, OPENING, OPENED, CLOSING, REOPENING, RELEASING, RELEASED
    }

    public static final class CameraInfo {
        public final String cameraId;

        public CameraInfo(String cameraId) {
            this.cameraId = cameraId;
        }
    }

    public static final class UseCases {
        public final List sessionConfigs = new ArrayList();

        public Collection getSessionConfigs() {
            return sessionConfigs;
        }
    }

    public final CameraInfo cameraInfo;
    public final UseCases cameraInternal = new UseCases();
    public final Set<SessionCallback> releasingSessions = new LinkedHashSet<>();
    public volatile InternalState state = InternalState.INITIALIZED;
    public int deviceError;
    public CameraDevice cameraDevice;

    public CameraController(String cameraId) {
        this.cameraInfo = new CameraInfo(cameraId);
    }

    /** The device may close once no session is still releasing. */
    public boolean canCloseDevice() {
        return releasingSessions.isEmpty();
    }

    public void reportError(String message) {
        Log.e("Camera2CameraImpl", "{Camera@" + cameraInfo.cameraId + "} " + message);
    }
}
