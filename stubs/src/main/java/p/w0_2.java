// Stand-in for androidx.camera (camera-camera2): not served on Maven Central; the key under which a camera's
// session entries are kept.
package p;

public class w0_2 {
}
