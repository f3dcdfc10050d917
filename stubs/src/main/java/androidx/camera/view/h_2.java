// Stand-in for androidx.camera (camera-view): not served on Maven Central; watches one camera's state
// for the preview: the camera (a), the pending future of the preview start (e) and whether that
// start already ran (f).
package androidx.camera.view;

public final class h_2 {
    public p.t a;
    public Object e;
    public boolean f;
}
