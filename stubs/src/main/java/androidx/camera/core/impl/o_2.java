// Stand-in for camera-core's "operation canceled" exception (androidx.camera: not served on Maven Central;
// shrunk name kept as the callers use it): a camera control request that a newer request or a closed camera
// ended before it completed.
package androidx.camera.core.impl;

public final class o_2 extends Exception {
    public o_2(String message) {
        super(message);
    }
}
