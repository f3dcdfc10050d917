// Stand-in for androidx.camera (camera-camera2, not served on Maven Central): what a capture session
// configuration holds: a, its output configurations; c, the input (reprocessing) configuration or null;
// d, the executor of the state callback; e, the session type (1 high speed); f, the state callback.
package r;

import android.hardware.camera2.CameraCaptureSession;

import java.util.List;
import java.util.concurrent.Executor;

public interface n_2 {
    List a();

    Object c();

    Executor d();

    int e();

    CameraCaptureSession.StateCallback f();
}
