// Stand-in for androidx.camera (camera-camera2, not served on Maven Central): a capture session of the camera
// that is being released.
package camera;

public class SessionCallback {
}
