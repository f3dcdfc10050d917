// Stand-in for androidx.camera (camera-core): not served on Maven Central; a camera configuration:
// options with values, each value set at a priority.
package androidx.camera.core.impl;

import androidx.camera.view.t;

import java.util.Set;

public interface z_2 {
    Set c();

    boolean k(b_2 option);

    Object m(b_2 option, y_2 priority);

    Object n(b_2 option);

    Set r(b_2 option);

    y_2 u(b_2 option);

    Object v(b_2 option, Object valueIfMissing);

    void w(t matcher);
}
