// Stand-in for CameraX's surface-request cancellation (androidx.camera: not served on Maven Central): the
// failure a camera surface session ends with when its request is cancelled.
package app.camera;

public final class RequestCancelledException extends RuntimeException {
    public RequestCancelledException(String message, Throwable cause) {
        super(message, cause);
    }
}
