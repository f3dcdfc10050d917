// Stand-in for a Glide internal (the engine's load job, package-private in the served glide): one load with
// the four executors it may run on, its job and resource listeners, and the pool it goes back to.
package y2;

import app.executor.DelegatingExecutorService;
import app.report.EodReportBuilder;

public final class ResourceSnapshot {
    public final DelegatingExecutorService diskCacheExecutor;
    public final DelegatingExecutorService sourceExecutor;
    public final DelegatingExecutorService sourceUnlimitedExecutor;
    public final DelegatingExecutorService animationExecutor;
    public final ResourceListener jobListener;
    public final ResourceListener resourceListener;
    public final EodReportBuilder pool;

    public ResourceSnapshot(DelegatingExecutorService diskCacheExecutor, DelegatingExecutorService sourceExecutor,
                            DelegatingExecutorService sourceUnlimitedExecutor, DelegatingExecutorService animationExecutor,
                            ResourceListener jobListener, ResourceListener resourceListener, EodReportBuilder pool) {
        this.diskCacheExecutor = diskCacheExecutor;
        this.sourceExecutor = sourceExecutor;
        this.sourceUnlimitedExecutor = sourceUnlimitedExecutor;
        this.animationExecutor = animationExecutor;
        this.jobListener = jobListener;
        this.resourceListener = resourceListener;
        this.pool = pool;
    }
}
