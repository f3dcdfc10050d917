// Stand-in for androidx.camera (camera-core): not served on Maven Central; an image reader whose
// images a failed capture future leaves to be released by closing it.
package v;

public interface h0_2 extends AutoCloseable {
    @Override
    void close();
}
