// Stand-in for CameraX's camera access exception wrapper (androidx.camera: not served on Maven Central).
package q;

import android.hardware.camera2.CameraAccessException;

public final class a_2 extends Exception {
    public a_2(CameraAccessException cause) {
        super(cause);
    }
}
