// Stand-in for androidx.camera (camera-core futures): not served on Maven Central; the future
// helpers the project's code calls, on guava's futures.
package y;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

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

    /** The future of function applied to the result of input, run on executor. */
    public static b_2 g(ListenableFuture input, AsyncFunction function, Executor executor) {
        return new b_2(Futures.transformAsync(input, function, executor));
    }

    /** Tells callback the outcome of future, on executor. */
    public static void a(ListenableFuture future, FutureCallback callback, Executor executor) {
        Futures.addCallback(future, callback, executor);
    }
}
