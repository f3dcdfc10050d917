/*
 * Presents a ThreadPoolExecutor through the ExecutorService interface by forwarding each call,
 * toString included, unchanged to the wrapped pool. Tasks, futures, timeouts and exceptions all
 * come straight from the delegate, so shutting down this wrapper shuts down the pool itself.
 */
package app.executor;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DelegatingExecutorService implements ExecutorService {
  /**
   * Ten seconds expressed in milliseconds, that is 10000.
   */
  public static final long SHUTDOWN_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10L);
  /**
   * volatile, so a write on one thread is seen by reads on other threads.
   */
  public static volatile int instanceCount = 0;
  /**
   * The pool that does all the work; it is final and so never replaced after construction.
   */
  public final ThreadPoolExecutor delegate;
  
  public DelegatingExecutorService(ThreadPoolExecutor delegate)
  {
    this.delegate = delegate;
  }
  
  public boolean awaitTermination(long timeout, TimeUnit unit)
    throws InterruptedException
  {
    // Blocks until the pool finishes after a shutdown, the timeout passes or the thread is
    // interrupted.
    return this.delegate.awaitTermination(timeout, unit);
  }
  
  public void execute(Runnable runnable)
  {
    this.delegate.execute(runnable);
  }
  
  public List invokeAll(Collection tasks)
    throws InterruptedException
  {
    return this.delegate.invokeAll(tasks);
  }
  
  public List invokeAll(Collection tasks, long timeout, TimeUnit unit)
    throws InterruptedException
  {
    return this.delegate.invokeAll(tasks, timeout, unit);
  }
  
  public Object invokeAny(Collection tasks)
    throws InterruptedException, ExecutionException
  {
    return this.delegate.invokeAny(tasks);
  }
  
  public Object invokeAny(Collection tasks, long timeout, TimeUnit unit)
    throws InterruptedException, ExecutionException, TimeoutException
  {
    return this.delegate.invokeAny(tasks, timeout, unit);
  }
  
  public boolean isShutdown()
  {
    return this.delegate.isShutdown();
  }
  
  public boolean isTerminated()
  {
    return this.delegate.isTerminated();
  }
  
  public void shutdown()
  {
    this.delegate.shutdown();
  }
  
  /**
   * Returns the delegate's list of queued tasks that never started.
   */
  public List<Runnable> shutdownNow()
  {
    return this.delegate.shutdownNow();
  }
  
  public Future submit(Runnable runnable)
  {
    return this.delegate.submit(runnable);
  }
  
  public Future submit(Runnable runnable, Object result)
  {
    return this.delegate.submit(runnable, result);
  }

    @Override
    public Future submit(final Callable task) {
        return this.delegate.submit(task);
    }

    public String toString() {
        return this.delegate.toString();
    }
}
