// Stand-in for androidx.camera (camera-core): not served on Maven Central; the camera filter that
// keeps the cameras facing the way a names.
package androidx.camera.core.impl;

public final class n0_2 {
    public int a;
}
