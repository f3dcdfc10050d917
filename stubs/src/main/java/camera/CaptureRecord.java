// Stand-in for androidx.camera (camera-core): not served on Maven Central; one image capture: the
// request, the output it writes to, and its result.
package camera;

public interface CaptureRecord {
    Object getRequest();

    Object getOutput();

    Object getResult();
}
