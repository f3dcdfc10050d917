// Stand-in for androidx.camera (camera-core, not served on Maven Central): thrown when a closed surface is
// used; a is that surface.
package androidx.camera.core.impl;

public class a0_2 extends Exception {
    public final b0_2 a;

    public a0_2(String message, b0_2 surface) {
        super(message);
        this.a = surface;
    }
}
