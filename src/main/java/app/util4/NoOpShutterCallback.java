/*
 * Camera shutter callback that does nothing when the shutter fires.
 */
package app.util4;

import android.hardware.Camera;

public final class NoOpShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
        }
    }
