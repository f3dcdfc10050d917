// Stand-in for androidx.camera (camera-core): not served on Maven Central; the kind of capture a use case
// configuration is asked for.
package androidx.camera.core.impl;

public enum k1_2 {
    IMAGE_CAPTURE, PREVIEW, IMAGE_ANALYSIS, VIDEO_CAPTURE
}
