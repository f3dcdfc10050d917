// Stand-in for androidx.camera (camera-core): not served on Maven Central; the readable camera
// configuration whose option lookup the project's code calls.
package androidx.camera.core.impl;

public interface j1_2 {
    /** The value stored under option, or valueIfMissing when the configuration has none. */
    <T> T v(Object option, T valueIfMissing);
}
