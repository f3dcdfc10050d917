// Stand-in for androidx.camera (camera-camera2 config): not served on Maven Central; holds the
// option whose id is the stem that capture request option ids start with.
package o;

import androidx.camera.core.impl.b_2;

public final class a_2 {
    public static final b_2 t = new b_2("camera2.captureRequest.option.", Object.class, null);
}
