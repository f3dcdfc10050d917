// Stand-in for androidx.camera (camera-core): not served on Maven Central; an image handed out by
// the camera, which its holder closes when done with it.
package v;

public interface x0_2 extends AutoCloseable {
    @Override
    void close();
}
