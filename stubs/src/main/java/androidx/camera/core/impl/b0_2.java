// Stand-in for androidx.camera (camera-core, not served on Maven Central): a surface that sessions draw to,
// counted while in use: d takes one use (failing with a0_2 once the surface is closed), b gives one back.
package androidx.camera.core.impl;

public class b0_2 {
    private final Object lock = new Object();
    private int useCount;
    private boolean closed;

    public void d() throws a0_2 {
        synchronized (lock) {
            if (closed) {
                throw new a0_2("Cannot begin use on a closed surface.", this);
            }
            useCount++;
        }
    }

    public void b() {
        synchronized (lock) {
            if (useCount == 0) {
                throw new IllegalStateException("Decrementing use count occurs more times than incrementing");
            }
            useCount--;
        }
    }

    public void close() {
        synchronized (lock) {
            closed = true;
        }
    }
}
