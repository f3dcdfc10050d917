/*
 * Stand-in for androidx.camera camera2 (CameraX): not served on Maven Central;
 * only what this project calls.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraAccessException;

/** A CameraAccessException carried as a checked exception of its own. */
public class CameraAccessExceptionCompat extends Exception {

    public CameraAccessExceptionCompat(CameraAccessException cause) {
        super(cause.getMessage(), cause);
    }
}
