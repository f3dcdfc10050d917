/*
 * Creates threads for a Glide executor, each running the given task inside a BackgroundTask built
 * with this factory, and names them in creation order.
 */
package app.executor;

import app.ui2.BackgroundTask;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
  public final String name;
  public final boolean priority;
  public final AtomicInteger threadNum = new AtomicInteger();
  public final ThreadFactory owner;
  public final GlideExecutor.UncaughtThrowableStrategy policy;
  
  public NamedThreadFactory(ThreadFactory glideExecutor, String name, boolean priority) {
    super();
    this.owner = glideExecutor;
    this.name = name;
    // The uncaught-throwable policy is fixed at DEFAULT, since the constructor takes none.
    this.policy = GlideExecutor.UncaughtThrowableStrategy.DEFAULT;
    this.priority = priority;
  }



  public Thread newThread(Runnable runnable)
  {
    Thread thread = new Thread(new BackgroundTask(1, this, runnable));
    // threadNum starts at 0 and getAndIncrement is atomic, so with name "disk" threads are named
    // "glide-disk-thread-0", then "glide-disk-thread-1", with no repeats across threads.
    thread.setName("glide-" + this.name + "-thread-" + this.threadNum.getAndIncrement());
    return thread;
  }
}
