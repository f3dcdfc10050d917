// Stand-in for androidx.camera (camera-camera2): not served on Maven Central; a builder whose configuration can
// still be changed (a gives that configuration).
package v;

import androidx.camera.core.impl.q0_2;

public interface v_2 {
    q0_2 a();
}
