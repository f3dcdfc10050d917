// Stand-in for androidx.camera (camera-core): not served on Maven Central; camera setup failed.
package v;

public class c1_2 extends Exception {
    public c1_2(Throwable cause) {
        super(cause);
    }
}
