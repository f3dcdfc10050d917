// Stand-in for androidx.camera (camera-core): not served on Maven Central; the priority a
// configuration value was set with.
package androidx.camera.core.impl;

public enum y_2 {
    OPTIONAL
}
