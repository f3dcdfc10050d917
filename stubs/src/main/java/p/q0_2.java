// Stand-in for androidx.camera (camera-camera2): not served on Maven Central; the configuration of
// the repeating metering use case, which sets nothing of its own.
package p;

public final class q0_2 {
}
