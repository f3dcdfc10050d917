// Stand-in for androidx.camera (camera-core): not served on Maven Central; the failure of a capture
// request reported by the camera.
package v;

public final class r0_2 extends RuntimeException {
}
