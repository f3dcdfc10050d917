// Stand-in for CameraX (camera-camera2, not served on Maven Central): the executor a capture session runs
// its callbacks on.
package app.session;

import java.util.concurrent.Executor;

public interface CaptureListener extends Executor {
}
