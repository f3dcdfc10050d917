// Stand-in for androidx.camera (camera-view): not served on Maven Central; watches one camera's state
// for the preview: the camera (a), the pending future of the preview start (e) and whether that
// start already ran (f).
package androidx.camera.view;

import java.util.concurrent.Future;

public final class h_2 {
    public p.t a;
    public Future<?> e;
    public boolean f;

    /** The state of the preview stream last reported. */
    public PreviewView.c_2 c;

    public void a(PreviewView.c_2 state) {
        c = state;
    }
}
