// Stand-in for androidx.camera (camera-core): not served on Maven Central; one reported camera
// state (a).
package androidx.camera.core.impl;

public final class p0_2 {
    public final q_2 a;

    public p0_2(q_2 state) {
        this.a = state;
    }
}
