// Stand-in for androidx.camera (camera-core): not served on Maven Central; the focus and
// metering action handed to the camera control.
package v;

public final class w_2 {
}
