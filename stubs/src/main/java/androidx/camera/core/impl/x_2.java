// Stand-in for androidx.camera (camera-core): not served on Maven Central; the quirk that is listed
// for every device by default.
package androidx.camera.core.impl;

public final class x_2 implements Quirk {
}
