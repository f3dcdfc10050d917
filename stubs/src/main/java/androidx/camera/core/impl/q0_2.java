// Stand-in for androidx.camera (camera-core): not served on Maven Central; a camera configuration that options
// can still be set on.
package androidx.camera.core.impl;

public interface q0_2 {
}
