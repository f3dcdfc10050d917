// Stand-in for androidx.camera (camera-core): not served on Maven Central; told that an image
// reader has an image available.
package androidx.camera.core.impl;

public interface k0_2 {
    void b(l0_2 imageReader);
}
