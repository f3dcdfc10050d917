// Stand-in for androidx.camera (camera-core): not served on Maven Central; what a camera knows of one use case:
// a, its session configuration; b, whether it is attached; c, whether it is active.
package androidx.camera.core.impl;

public class i1_2 {
    public final c1_2 a;
    public boolean b;
    public boolean c;

    public i1_2(c1_2 config) {
        this.a = config;
    }
}
