// Stand-in for androidx.camera (camera-core): not served on Maven Central; the processor of the
// capture requests: g is its lock, b the request in progress, c its pending result, d the images
// handed out and not yet closed. The stand-in keeps no request queue, so a() (process the next
// request) finds nothing to start.
package v;

public final class u0_2 {
    public final Object g = new Object();
    public Object b;
    public Object c;
    public int d;

    public void a() {
    }

    /** An image handed out by this processor was closed. */
    public void onImageClosed() {
        synchronized (g) {
            d--;
        }
        a();
    }
}
