// Stand-in for CameraX's surface-processing dispatch (camera-core internals, not served on Maven
// Central): hands a surface of the given kind to the processing node.
package capture;

import android.view.Surface;

public interface Dispatcher {
    void dispatch(int kind, Surface surface);
}
