// Stand-in for androidx.camera (camera-core): not served on Maven Central; gives the default configuration for
// a kind of capture (b), or null when it has none.
package androidx.camera.core.impl;

public interface l1_2 {
    z_2 b(k1_2 captureType);
}
