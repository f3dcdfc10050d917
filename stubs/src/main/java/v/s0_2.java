// Stand-in for androidx.camera (camera-core): not served on Maven Central; the configuration of an
// image capture use case.
package v;

public final class s0_2 {
}
