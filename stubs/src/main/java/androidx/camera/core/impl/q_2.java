// Stand-in for androidx.camera (camera-core): not served on Maven Central; the states a camera goes
// through.
package androidx.camera.core.impl;

public enum q_2 {
    PENDING_OPEN, OPENING, OPEN, CLOSING, CLOSED, RELEASING, RELEASED
}
