// Stand-in for androidx.camera (camera-core futures): not served on Maven Central; the future
// helpers the project's code calls, on guava's futures.
package y;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class f {
    /**
     * A future that is already done with the given value.
     */
    public static ListenableFuture d(Object value) {
        return Futures.immediateFuture(value);
    }

    /** A future that follows the given one, whose cancelling does not cancel the given one. */
    public static ListenableFuture e(ListenableFuture future) {
        return Futures.nonCancellationPropagating(future);
    }
}
