// Stand-in for androidx.camera (camera-core): not served on Maven Central; the result of a
// focus and metering action.
package v;

public final class x_2 {
}
