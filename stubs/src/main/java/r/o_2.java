// Stand-in for androidx.camera (camera-camera2, not served on Maven Central): a capture session configuration,
// held through its implementation a.
package r;

public class o_2 {
    public final n_2 a;

    public o_2(n_2 impl) {
        this.a = impl;
    }
}
