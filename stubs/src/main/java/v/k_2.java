// Stand-in for androidx.camera (camera-core): not served on Maven Central; a camera could not be
// reached.
package v;

public class k_2 extends Exception {
    public k_2(Throwable cause) {
        super(cause);
    }
}
