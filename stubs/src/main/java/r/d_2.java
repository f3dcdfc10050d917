// Stand-in for androidx.camera (camera-camera2, not served on Maven Central): one output of a capture session,
// held through a, which gives b the physical camera id it targets (or null) and c its surface.
package r;

import android.view.Surface;

public class d_2 {
    public final Output a;

    public d_2(Surface surface, String physicalCameraId) {
        this.a = new Output(surface, physicalCameraId);
    }

    public static class Output {
        private final Surface surface;
        private final String physicalCameraId;

        Output(Surface surface, String physicalCameraId) {
            this.surface = surface;
            this.physicalCameraId = physicalCameraId;
        }

        public String b() {
            return physicalCameraId;
        }

        public Surface c() {
            return surface;
        }
    }
}
