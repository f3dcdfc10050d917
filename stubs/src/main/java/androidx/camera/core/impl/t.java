// Stand-in for androidx.camera (camera-core): not served on Maven Central; a camera the device
// advertises could not be found.
package androidx.camera.core.impl;

public final class t extends Exception {
    public t(String message, Throwable cause) {
        super(message, cause);
    }
}
