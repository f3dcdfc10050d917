// Stand-in for androidx.camera (camera-camera2): not served on Maven Central; the information of one
// camera: its id and the capture callbacks registered on its session.
package p;

import androidx.camera.core.impl.e_2;

import java.util.ArrayList;

public final class t {
    public final String a;
    public final Object b;
    private final ArrayList<e_2> sessionCallbacks = new ArrayList<>();

    public t(String cameraId, Object characteristics) {
        this.a = cameraId;
        this.b = characteristics;
    }

    /** Removes a capture callback from the session's callbacks. */
    public final void f(e_2 callback) {
        sessionCallbacks.remove(callback);
    }
}
