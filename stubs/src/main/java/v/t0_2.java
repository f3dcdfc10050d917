// Stand-in for androidx.camera (camera-core): not served on Maven Central; one capture request,
// told of its captured image or of its failure (error code, message, cause).
package v;

public interface t0_2 {
    void a(n1_2 image);

    void b(int errorCode, String message, Throwable cause);
}
