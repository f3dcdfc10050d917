/*
 * Camera picture callback that ignores every captured image.
 */
package app.util4;

import android.hardware.Camera;

public final class NoOpPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    }
