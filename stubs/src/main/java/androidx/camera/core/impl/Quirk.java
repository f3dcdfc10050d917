// Stand-in for androidx.camera (camera-core): not served on Maven Central; the marker type of the
// device quirks the camera code lists.
package androidx.camera.core.impl;

public interface Quirk {
}
