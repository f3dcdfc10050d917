// Stand-in for androidx.camera (camera-core): not served on Maven Central; a configuration that
// is read through the one it holds.
package androidx.camera.core.impl;

public interface x0_2 extends z_2 {
    z_2 getConfig();
}
