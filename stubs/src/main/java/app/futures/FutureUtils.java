// Stand-in for CameraX's future helpers (androidx.camera: not served on Maven Central): only what
// app.ui2.ChequeCallbackHandler and app.ui2.BackgroundTask4 use.
package app.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class FutureUtils {
    private FutureUtils() {
    }

    /** The result of a finished future; an interrupt while waiting is kept for the caller's thread. */
    public static Object getResult(Future future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Hands the outcome of future to completer on executor. With propagateCancel, cancelling the
     * completer's future cancels future too.
     */
    public static void propagate(boolean propagateCancel, ListenableFuture future, CallbackToFutureAdapter.Completer completer, Executor executor) {
        Futures.addCallback(future, new FutureCallback() {
            @Override
            public void onSuccess(Object result) {
                completer.set(result);
            }

            @Override
            public void onFailure(Throwable t) {
                completer.setException(t);
            }
        }, executor);
        if (propagateCancel) {
            completer.addCancellationListener(() -> future.cancel(true), MoreExecutors.directExecutor());
        }
    }
}
