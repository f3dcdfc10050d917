// Stand-in for CameraX's camera state registry (androidx.camera: not served on Maven Central): only the
// number of cameras that may be open at once (a), as app.ui2.CameraSelector creates it.
package t0;

public final class g_2 {
    public final int a;

    public g_2(int maxOpenCameras) {
        this.a = maxOpenCameras;
    }
}
