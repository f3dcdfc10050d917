// Stand-in for androidx.camera (not served on Maven Central): the future of the process camera
// provider that the camera screen waits on.
package future;

import com.google.common.util.concurrent.ListenableFuture;

public final class FutureState extends y.b_2 {
    public FutureState(ListenableFuture delegate) {
        super(delegate);
    }
}
