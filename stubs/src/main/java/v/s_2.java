// Stand-in for CameraX's process-wide camera instance holder (camera-core, not served on Maven Central):
// the lock (m), the current instance (n) and the future of the last shutdown (q).
package v;

import com.google.common.util.concurrent.ListenableFuture;

public final class s_2 {
    public static final Object m = new Object();
    public static s_2 n;
    public static ListenableFuture q;
}
