// Stand-in for androidx.camera (camera-core): not served on Maven Central; the configuration of an
// image analysis use case.
package androidx.camera.core.impl;

public final class e0_2 {
    public final u0_2 a;

    public e0_2(u0_2 config) {
        this.a = config;
    }
}
