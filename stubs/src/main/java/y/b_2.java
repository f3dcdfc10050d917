// Stand-in for androidx.camera (camera-core futures): not served on Maven Central; a future chained
// from another, passing its result, listeners and cancelling on to that future.
package y;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;

public class b_2 extends ForwardingListenableFuture.SimpleForwardingListenableFuture {
    public b_2(ListenableFuture delegate) {
        super(delegate);
    }
}
