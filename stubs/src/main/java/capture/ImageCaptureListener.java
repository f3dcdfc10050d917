// Stand-in for androidx.camera (camera-core): not served on Maven Central; told of each image
// capture, and returns the capture to go on with.
package capture;

import camera.CaptureRecord;

public interface ImageCaptureListener {
    Object onImageCapture(CaptureRecord capture);
}
