// Stand-in for androidx.camera (camera-core): not served on Maven Central; the empty capture
// result of a camera control that has no camera.
package androidx.camera.core.impl;

public final class l_2 {
}
