// Stand-in for androidx.camera (camera-core): not served on Maven Central; the failure of a capture
// because the camera was closed.
package v;

public final class h_2 extends RuntimeException {
}
