// Stand-in for androidx.camera (camera-core): not served on Maven Central; a capture callback that
// a camera session reports to.
package androidx.camera.core.impl;

public abstract class e_2 {
}
