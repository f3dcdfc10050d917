// Stand-in for androidx.camera (camera-core): not served on Maven Central; an image handed out by
// the camera, which its holder closes when done with it. f() gives its details, whose tags (b())
// map a key to the id of the capture that made it (a(key)).
package v;

public interface x0_2 extends AutoCloseable {
    @Override
    void close();

    Info f();

    interface Info {
        Tags b();
    }

    interface Tags {
        Integer a(String key);
    }
}
