// Stand-in for CameraX's future chain (androidx.camera: not served on Maven Central): a future completed
// through the completer it holds; only what app.ui2.BackgroundTask4 uses.
package app.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ChainedFuture implements ListenableFuture {
    public CallbackToFutureAdapter.Completer completer;
    /** The future whose outcome completes this one, dropped once it has been handed on. */
    public ListenableFuture inputFuture;
    private final ListenableFuture delegate = CallbackToFutureAdapter.getFuture(c -> {
        completer = c;
        return "ChainedFuture";
    });

    @Override
    public void addListener(Runnable listener, Executor executor) {
        delegate.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }
}
